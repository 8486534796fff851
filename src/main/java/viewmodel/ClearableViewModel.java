package viewmodel;

import androidx.lifecycle.G_2;

import collection.ArrayStore;

public class ClearableViewModel
        extends G_2 {

    public final ArrayStore store = new ArrayStore();

    @Override
    public final void a() {

        ArrayStore store = this.store;
        int size = store.size;
        if (size > 0) {
            // Stored entries never have the expected type, so a non-empty store fails here.
            store.values[0].getClass();
            throw new ClassCastException();
        }
        // Slots are nulled before size resets so the store drops its references; with size 0 the
        // loop does nothing.
        Object[] values = store.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        store.size = 0;
    }
}
