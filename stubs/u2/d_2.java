// Stand-in for firebase-installations' FirebaseInstallationsApi under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package u2;

public interface d_2 {
}
