package D0;

/** Renamed Volley Response.ErrorListener: g is onErrorResponse. */
public interface o_2 {
    void g(r_2 error);
}
