// Stand-in for kotlin-reflect's Name under a third R8 name (kotlin-reflect is served, but the merged code needs this R8 shape): the same class as
// naming.Name, which the other merged classes name; no job runs through them.
package naming;

public class Identifier extends Name {

    public Identifier(String name) {
        super(name);
    }
}
