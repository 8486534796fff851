package D0;

import com.android.volley.DefaultRetryPolicy;

/** Renamed Volley DefaultRetryPolicy, with the arguments in the order (timeout, backoff, retries). */
public class f_2 extends DefaultRetryPolicy {
    public f_2(int initialTimeoutMs, float backoffMultiplier, int maxNumRetries) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
