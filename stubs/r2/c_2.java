// Stand-in for firebase-common's DefaultHeartBeatController under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package r2;

public class c_2 implements f_2 {
    // the heart-beat storage provider
    public t2.a_2 a;
}
