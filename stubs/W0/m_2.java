// Stand-in for play-services-cloudmessaging's one-way request under its R8 name (firebase is not served; only the library branch of com/samsung/android/fme/plugin/LbaPluginManager uses it; fewest members, no job runs through it).
package W0;

import android.os.Bundle;

public class m_2 {
    public m_2(int requestId, int what, Bundle data, int kind) {
    }
}
