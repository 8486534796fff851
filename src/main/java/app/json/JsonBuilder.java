package app.json;

import com.google.gson.GsonBuilder;

/**
 * Settings for a {@link JsonMapper}, handed on to the served GsonBuilder by {@link #build()}.
 * Callers set the public flags and then call build() (or create()).
 */
public final class JsonBuilder {
    /** Write fields whose value is null as "name": null instead of leaving them out. */
    public boolean serializeNulls;
    /** The same setting under the name some callers use. */
    public boolean nullsEnabled;
    /** Lenient reading and writing (Gson's setLenient). */
    public boolean lenient;
    // Callers that parse or write stored/server text with tolerance use these names for the
    // lenient setting (Gson itself already skips fields a class does not know).
    public boolean typeInfoEnabled;
    public boolean optionEnabled;
    public boolean ignoreUnknownFields;
    /** Indented output; off unless set. */
    public boolean prettyPrint;
    /** HTML-safe escaping of '<', '>', '&', '=' and '\'' in strings; on unless cleared. */
    public boolean enabled = true;

    /** Default request-body setup: nulls are written explicitly. */
    public JsonBuilder configure() {
        this.serializeNulls = true;
        return this;
    }

    public JsonMapper build() {
        GsonBuilder builder = new GsonBuilder();
        if (this.serializeNulls || this.nullsEnabled) {
            builder.serializeNulls();
        }
        if (this.lenient || this.typeInfoEnabled || this.optionEnabled || this.ignoreUnknownFields) {
            builder.setLenient();
        }
        if (this.prettyPrint) {
            builder.setPrettyPrinting();
        }
        if (!this.enabled) {
            builder.disableHtmlEscaping();
        }
        return new JsonMapper(builder.create());
    }

    public JsonMapper create() {
        return build();
    }
}
