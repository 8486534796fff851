// Stand-in for androidx.fragment's Fragment under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package a0;

import android.content.Intent;

public class t_2 {
    public void w(int requestCode, int resultCode, Intent data) {
    }
}
