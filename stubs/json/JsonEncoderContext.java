// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package json;

import io.json.writer.JsonEncodeException;
import java.io.IOException;
import java.io.Writer;

public class JsonEncoderContext {
    public final Writer jsonWriter;

    public JsonEncoderContext(Writer writer, Object objectEncoders, Object valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = writer;
    }

    public JsonEncoderContext add(Object value) throws IOException {
        throw new JsonEncodeException("no encoder");
    }

    public void closeNesting() throws IOException {
    }
}
