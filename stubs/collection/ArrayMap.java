// Stand-in for androidx.collection.ArrayMap under its renamed name: hands on to the served class.
package collection;

public class ArrayMap extends androidx.collection.ArrayMap<Object, Object> {
    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
