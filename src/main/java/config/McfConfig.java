package config;

import adapter.AdapterStateListener;

/**
 * The BLE adapter callback config that McfManager creates on its first service connection and
 * hands to the plugin; the plugin keeps one BLE adapter per config (LbaPluginManager.getBleAdapter
 * finds it by this instance).
 */
public final class McfConfig implements AdapterStateListener {
    public final int kind;

    public McfConfig(int kind) {
        this.kind = kind;
    }
}
