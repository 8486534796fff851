/*
 * Array list whose lookup and removal by object first reject anything that is not a ListItem,
 * returning false or -1 before delegating to ArrayList.
 */
package mcf.itemlist;

import app.model.ListItem;

import java.util.ArrayList;

public final class ItemList extends ArrayList implements Selectable {
    @Override
    public final boolean contains(Object obj) {
        // Null also fails instanceof, so contains(null) is false even if a null element was
        // stored.
        if (!(obj instanceof ListItem)) {
            return false;
        }

        return super.contains((ListItem) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            return -1;
        }
        return super.indexOf((ListItem) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ListItem)) {
            return -1;
        }
        return super.lastIndexOf((ListItem) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof ListItem)) {
            return false;
        }

        return super.remove((ListItem) obj);
    }

    /**
     * The capacity only presizes the backing array; the list starts empty.
     */
    public ItemList(int capacity) {
        super(capacity);
    }
}
