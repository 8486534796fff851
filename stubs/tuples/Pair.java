// Stand-in for kotlin-stdlib's Pair under a renamed package (second R8 name).
package tuples;

public class Pair extends ValuePair {

    public Pair(Object first, Object second) {
        super(first, second);
    }
}
