// Stand-in for play-services-cloudmessaging's MessengerIpcClient under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package W0;

import android.content.Context;

public class n_2 {
    // next request id
    public int a;

    // getInstance
    public static n_2 a(Context context) {
        return new n_2();
    }

    // sendRequest
    public x1.m_2 b(m_2 request) {
        return new x1.m_2();
    }
}
