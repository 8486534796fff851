// Stand-in for androidx.activity's ActivityResult under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package d;

import android.content.Intent;

public class a_2 {
    public int a;
    public Intent b;
}
