// Stand-in for firebase-installations' FirebaseInstallations under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package u2;

public class c_2 implements d_2 {
    // getId
    public x1.m_2 c() {
        return new x1.m_2();
    }

    // getToken
    public x1.m_2 d() {
        return new x1.m_2();
    }
}
