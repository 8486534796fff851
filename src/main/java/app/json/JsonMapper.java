package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The app's JSON mapper: a thin hand-on to the served Gson. A plain {@code new JsonMapper()} maps
 * with Gson's defaults; {@link JsonBuilder} makes one with other settings.
 */
public final class JsonMapper {
    public final Gson gson;

    public JsonMapper() {
        this(new Gson());
    }

    public JsonMapper(Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object src) {
        return this.gson.toJson(src);
    }

    public String toJson(Object src, Type typeOfSrc) {
        return this.gson.toJson(src, typeOfSrc);
    }

    /** Reads json as an instance of classOfT; null or empty text gives null. */
    public <T> T fromJson(Class<T> classOfT, String json) {
        return this.gson.fromJson(json, classOfT);
    }

    /** Reads json as the given (generic) type; null or empty text gives null. */
    public <T> T fromJson(String json, Type typeOfT) {
        return this.gson.fromJson(json, typeOfT);
    }

    public <T> T fromJsonType(String json, Type typeOfT) {
        return this.gson.fromJson(json, typeOfT);
    }
}
