// Stand-in for core's WindowInsetsCompat.Impl (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

public class InsetsHolder {
    public final WindowInsetsCompat owner;

    public InsetsHolder(WindowInsetsCompat owner) {
        this.owner = owner;
    }

    public boolean isConsumed() {
        return false;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return owner;
    }
}
