// stands for the analytics SDK's collection-flag listener state (R8-renamed); library branch of a
// merged class, no job runs through it.
package settings;

public class SettingsHolder {
    public Object apiClient;
    public Object context;
}
