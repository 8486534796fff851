package D0;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/** Renamed Volley VolleyError; a is the network response it carries, or null. */
public class r_2 extends VolleyError {
    public final j_2 a;

    public r_2() {
        this.a = null;
    }

    public r_2(NetworkResponse response) {
        super(response);
        this.a = j_2.of(response);
    }

    public r_2(String message) {
        super(message);
        this.a = null;
    }

    public r_2(Throwable cause) {
        super(cause);
        this.a = null;
    }

    public r_2(String message, Throwable cause) {
        super(message, cause);
        this.a = null;
    }

    /** An error that carries response and was caused by cause. */
    public r_2(NetworkResponse response, Throwable cause) {
        super(response);
        this.a = j_2.of(response);
        if (cause != null) {
            initCause(cause);
        }
    }
}
