// Stand-in for kotlin-stdlib's Triple under a renamed package.
package tuples;

public class ParsedTypes {

    public final Object first;
    public final Object second;
    public final Object third;

    public ParsedTypes(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
