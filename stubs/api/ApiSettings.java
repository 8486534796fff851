// Stand-in for play-services' GoogleApi.Settings under its renamed name.
package api;

public final class ApiSettings {
    public static final ApiSettings DEFAULT = new ApiSettings();
}
