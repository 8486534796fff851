// Stand-in for play-services' GoogleApi.Settings under a second renamed name.
package api;

public final class ClientSettings {
    public static final ClientSettings DEFAULT = new ClientSettings();
}
