// Stand-in for a scope/signature holder under a renamed name (library branches of
// uta/UnknownTagDbHandler: kotlin-reflect member signature and measurement scope).
package status;

public class DvcStatusMonitor {
    public final Object owner;
    public final Object key;
    public final java.util.HashMap values = new java.util.HashMap();

    public DvcStatusMonitor(Object owner, Object key) {
        this.owner = owner;
        this.key = key;
    }

    public DvcStatusMonitor createChild() {
        return new DvcStatusMonitor(this, null);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }
}
