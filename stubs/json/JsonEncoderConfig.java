// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder encoder (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package json;

public class JsonEncoderConfig {
    public Object objectEncoders;
    public Object valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
