// Stand-in for a play-services safe-parcelable request under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package a1;

import android.os.Parcel;

public class n_2 {
    public void writeToParcel(Parcel dest, int flags) {
    }
}
