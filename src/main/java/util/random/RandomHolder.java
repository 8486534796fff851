/*
 * Holds the shared random providers. When the SDK level is below 34 the default is a per-thread
 * Random provider; otherwise, including a null level, it is the fallback provider, chosen once at
 * class load.
 */
package util.random;

import platformrandom.FallbackRandomProvider;
import sdk.SdkVersion;

public abstract class RandomHolder {
    public static final RandomProvider defaultProvider;
    public static final SerializableRandomProvider serializableProvider = new SerializableRandomProvider();

    static {
        Integer API = SdkVersion.value;
        defaultProvider = (API != null && API.intValue() < 34) ? new ThreadLocalRandomProvider() : new FallbackRandomProvider();
    }
}
