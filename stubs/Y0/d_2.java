// Stand-in for play-services' ApiException (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package Y0;

import com.google.android.gms.common.api.Status;

public class d_2 extends Exception {
    public final Status status;

    public d_2(Status status) {
        super(status != null ? status.toString() : null);
        this.status = status;
    }
}
