package io.json.writer;

import java.io.IOException;

/**
 * Accepts string and boolean values; calls can be chained.
 */
public interface JsonStructWriter {

    /** Adds a string value. */
    JsonStructWriter add(String value) throws IOException;

    /** Writes a boolean value. */
    JsonStructWriter writeBoolean(boolean value) throws IOException;
}
