// Stand-in for firebase-components' Provider under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package t2;

public interface a_2 {
    Object get();
}
