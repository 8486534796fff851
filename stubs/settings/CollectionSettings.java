// Stand-in for firebase-common's DataCollectionConfigStorage (not served here) under its renamed name:
// whether automatic data collection is enabled.
package settings;

public class CollectionSettings {

    public boolean enabled;

    public CollectionSettings(boolean enabled) {
        this.enabled = enabled;
    }
}
