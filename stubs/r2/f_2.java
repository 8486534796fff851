// Stand-in for firebase-common's HeartBeatInfo under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package r2;

public interface f_2 {
}
