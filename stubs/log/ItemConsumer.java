// Stand-in for androidx.core's Consumer under a renamed package: takes an item.
package log;

public interface ItemConsumer {

    void accept(Object item);
}
