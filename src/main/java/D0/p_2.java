package D0;

/** Renamed Volley Response.Listener: p is onResponse. */
public interface p_2 {
    void p(Object response);
}
