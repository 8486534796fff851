// Stand-in for a dagger provider under a renamed name (library branch of app/tag/TagHandler).
package app.ble;

public interface UploaderProvider {
    Object get();
}
