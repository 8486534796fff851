/*
 * Binds a name and a listener to the JSON converter builder, and returns the same fixed sheet
 * state for every value and name.
 */
package app.listener;

import app.sheet.SheetState;

public final class ListenerJsonBuilder extends JsonConverterBuilder {
    public ListenerJsonBuilder(String name, Listener listener) {
        super(name, listener);
    }

    @Override
    public final SheetState createState(Object value, String name) {
        return new SheetState(null, true, 2);
    }
}
