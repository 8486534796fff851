/*
 * A sheet builder bound to a JSON converter builder and a producer. Its createState ignores the
 * flag and always returns the default token type with the same fixed values.
 */
package app.listener;

import app.sheet.SheetState;

import app.token.TokenType;

import app.functional.Producer;

public final class ProducerSheetBuilder extends SheetBuilder {
    public ProducerSheetBuilder(JsonConverterBuilder jsonBuilder, Producer producer) {
        super(jsonBuilder, producer);
    }

    @Override
    public final SheetState createState(boolean flag) {
        TokenType type = TokenType.DEFAULT;
        return new SheetState(type, false, 2);
    }
}
