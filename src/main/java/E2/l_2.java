package E2;

import com.google.gson.GsonBuilder;

/** Renamed GsonBuilder: set the flags, then a() hands on to the served GsonBuilder. */
public final class l_2 {
    /** serializeNulls: write null fields as "name": null. */
    public boolean a;

    /** create(). */
    public k_2 a() {
        GsonBuilder builder = new GsonBuilder();
        if (this.a) {
            builder.serializeNulls();
        }
        return new k_2(builder.create());
    }
}
