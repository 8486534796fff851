package D0;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/** Renamed Volley VolleyError. */
public class r_2 extends VolleyError {
    public r_2() {
    }

    public r_2(NetworkResponse response) {
        super(response);
    }

    public r_2(String message) {
        super(message);
    }

    public r_2(Throwable cause) {
        super(cause);
    }

    public r_2(String message, Throwable cause) {
        super(message, cause);
    }

    /** An error that carries response and was caused by cause. */
    public r_2(NetworkResponse response, Throwable cause) {
        super(response);
        if (cause != null) {
            initCause(cause);
        }
    }
}
