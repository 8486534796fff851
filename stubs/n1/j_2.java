// Stand-in for play-services' GmsClient (location client) under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n1;

import android.content.Context;

public class j_2 {
    public Context c;

    public void n() {
    }

    public Object t() {
        return null;
    }
}
