// Stand-in for kotlin-reflect's StorageManager (R8-renamed; not served).
package app.listener;

public interface StorageManager {
}
