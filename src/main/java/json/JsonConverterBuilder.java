package json;

import app.json.JsonMapper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * Another builder of {@link JsonMapper}s, handed on to the served GsonBuilder: callers set the
 * public flags (or call setLenient) and then build().
 */
public final class JsonConverterBuilder {
    /** Write fields whose value is null as "name": null instead of leaving them out. */
    public boolean serializeNulls;
    /** Lenient reading and writing (Gson's setLenient). */
    public boolean lenient;
    /** Indented output; off unless set. */
    public boolean prettyPrinting;
    /** JSON member names are matched exactly against the field names (no naming policy). */
    public boolean allExactMatch;

    public JsonConverterBuilder setLenient(boolean lenient) {
        this.lenient = lenient;
        return this;
    }

    public JsonMapper build() {
        GsonBuilder builder = new GsonBuilder();
        if (this.serializeNulls) {
            builder.serializeNulls();
        }
        if (this.lenient) {
            builder.setLenient();
        }
        if (this.prettyPrinting) {
            builder.setPrettyPrinting();
        }
        if (this.allExactMatch) {
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        }
        return new JsonMapper(builder.create());
    }

    public JsonMapper create() {
        return build();
    }
}
