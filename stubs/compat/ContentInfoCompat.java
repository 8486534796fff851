// Stand-in for core's ContentInfoCompat (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

public class ContentInfoCompat {
    public final Object compat;

    public ContentInfoCompat(Object compat) {
        this.compat = compat;
    }
}
