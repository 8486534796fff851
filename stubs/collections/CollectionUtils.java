// Stand-in for kotlin-stdlib's CollectionsKt helpers under a renamed package (R8 merged): hands on to the
// same operations (joinToString, joinTo, single, singleOrNull). The int argument is kotlin's default mask.
package collections;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import kotlin.jvm.functions.Function1;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int defaultMask) {
        return joinTo(items, new StringBuilder(), separator, prefix, postfix, transform).toString();
    }

    /** kotlin's joinTo(buffer, separator, prefix, ...) with the transform given; nulls take the defaults. */
    public static StringBuilder joinTo(Iterable items, StringBuilder buffer, CharSequence prefix, CharSequence postfix,
            Object transform, int defaultMask) {
        return joinTo(items, buffer, ", ", prefix, postfix, transform);
    }

    private static StringBuilder joinTo(Iterable items, StringBuilder buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Object transform) {
        buffer.append(prefix != null ? prefix : "");
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                buffer.append(separator != null ? separator : ", ");
            }
            first = false;
            Object text = item;
            if (transform instanceof Function1) {
                text = ((Function1) transform).invoke(item);
            } else if (transform instanceof Function) {
                text = ((Function) transform).apply(item);
            }
            buffer.append(String.valueOf(text));
        }
        buffer.append(postfix != null ? postfix : "");
        return buffer;
    }

    /** The only element of the list. */
    public static Object singleItem(List list) {
        if (list.isEmpty()) {
            throw new java.util.NoSuchElementException("List is empty.");
        }
        if (list.size() != 1) {
            throw new IllegalArgumentException("List has more than one element.");
        }
        return list.get(0);
    }

    /** The only element, or null when there is none or more than one. */
    public static Object singleOrNull(Iterable items) {
        Iterator it = items.iterator();
        if (!it.hasNext()) {
            return null;
        }
        Object single = it.next();
        return it.hasNext() ? null : single;
    }
}
