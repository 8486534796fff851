// Stand-in for an R8-merged library task (kind 11: the vendor analytics SDK's send-on-power-connected task) built by app/receiver/MultiplexReceiver; fewest members, no job runs through it.
package client;

public class ClientIdentity implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object argument;

    public ClientIdentity(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void run() {
    }
}
