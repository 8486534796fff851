// Stand-in for firebase-messaging's Metadata (Google Play services version) under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package O;

public class d_2 {
    // getGmsVersionCode
    public int b() {
        return 0;
    }

    // getIidImplementation
    public int c() {
        return 0;
    }
}
