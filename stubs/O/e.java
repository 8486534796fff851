// Stand-in for androidx.core's ContentInfoCompat.Compat under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package O;

import android.content.ClipData;
import android.view.ContentInfo;

public interface e {
    ContentInfo p();

    ClipData f();

    int e();

    int m();
}
