package D0;

import com.android.volley.AuthFailureError;

/** Renamed Volley AuthFailureError, thrown while a request builds its body or headers. */
public class a_2 extends AuthFailureError {
    public a_2(String message, Exception reason) {
        super(message, reason);
    }
}
