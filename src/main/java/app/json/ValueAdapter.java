/*
 * Abstract converter that writes a value with a JsonWriter and reads one back from a JsonReader.
 */
package app.json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class ValueAdapter {
    public abstract void write(JsonWriter writer, Object value);

    public abstract Object read(JsonReader in);
}
