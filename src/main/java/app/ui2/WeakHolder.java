package app.ui2;

import java.lang.ref.WeakReference;

public final class WeakHolder {
    public boolean enabled;
    public final WeakReference owner;
    public int duration;

    public WeakHolder(int duration, Owner owner) {
        this.owner = new WeakReference<>(owner);
        this.duration = duration;
    }
}
