// Stand-in for play-services-cloudmessaging's Rpc under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package W0;

import android.content.Context;

public class c_2 {
    public static int h;
    public Context b;
    public O.d_2 c;

    public c_2(Context context) {
        this.b = context;
        this.c = new O.d_2();
    }

    // send
    public x1.m_2 a(android.os.Bundle bundle) {
        return new x1.m_2();
    }
}
