// Stand-in for firebase-installations' InstallationTokenResult under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package u2;

public class a_2 {
    // token
    public String a;
}
