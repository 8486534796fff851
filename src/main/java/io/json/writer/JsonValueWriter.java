package io.json.writer;

import java.io.IOException;

/**
 * Writes typed values for a given context; calls can be chained.
 */
public interface JsonValueWriter {

    /** Writes an object value. */
    JsonValueWriter writeValue(JsonContext ctx, Object value) throws IOException;

    /** Writes a {@code long} value. */
    JsonValueWriter writeLong(JsonContext ctx, long value) throws IOException;

    /** Writes an {@code int} value. */
    JsonValueWriter writeInt(JsonContext ctx, int value) throws IOException;
}
