// Stand-in for play-services-location's IGoogleLocationManagerService proxy under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package n1;

import android.os.Parcel;

public class f_2 {
    public String e;

    public void K(Parcel data, int code) {
        data.recycle();
    }
}
