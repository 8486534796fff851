// Stand-in for kotlin-reflect's StorageManager (R8-renamed; kotlin-reflect is served, but the merged code needs this R8 shape).
package app.listener;

public interface StorageManager {
}
