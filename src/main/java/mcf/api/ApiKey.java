/*
 * Key object built from a client identity, an options object and a name. Equality compares those
 * three fields, and the hash is computed once, at construction, from the same three values. So
 * equal keys hash alike.
 */
package mcf.api;

import api.ApiOptions;

import com.google.android.gms.common.internal.Objects;

import app.client.ClientIdentity;

import java.util.Arrays;

public final class ApiKey {
    public final ClientIdentity clientKey;
    public final ApiOptions mcfOptions;
    public final String name;
    public final int hash;

    public ApiKey(ClientIdentity clientKey, ApiOptions mcfOptions, String name) {
        this.clientKey = clientKey;
        this.mcfOptions = mcfOptions;
        this.name = name;
        // The hash is cached, so if a referenced object's own hash changes later, hashCode still
        // returns the value from construction time.
        hash = Arrays.hashCode(new Object[]{clientKey, mcfOptions, name});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof ApiKey)) return false;
        ApiKey api = (ApiKey) obj;
        // Objects.equal treats two nulls as equal, so keys with null fields still compare
        // correctly.
        return Objects.equal(clientKey, api.clientKey) && Objects.equal(mcfOptions, api.mcfOptions) && Objects.equal(name, api.name);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
