package E2;

import com.google.gson.Gson;

/** Renamed Gson: a thin hand-on to the served com.google.gson.Gson. */
public final class k_2 {
    public final Gson gson;

    public k_2() {
        this(new Gson());
    }

    public k_2(Gson gson) {
        this.gson = gson;
    }

    /** toJson(Object). */
    public String f(Object src) {
        return this.gson.toJson(src);
    }

    /** fromJson(String, Class) with the class first. */
    public <T> T b(Class<T> classOfT, String json) {
        return this.gson.fromJson(json, classOfT);
    }
}
