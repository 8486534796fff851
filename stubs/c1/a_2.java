// Stand-in for a play-services binder proxy under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package c1;

import android.os.IBinder;

public class a_2 {
    public String e;
    public IBinder d;
}
