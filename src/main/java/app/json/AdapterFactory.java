/*
 * Creates a ValueAdapter for a given mapper and type token.
 */
package app.json;

import com.google.gson.reflect.TypeToken;

public interface AdapterFactory {
    ValueAdapter create(JsonMapper gson, TypeToken type);
}
