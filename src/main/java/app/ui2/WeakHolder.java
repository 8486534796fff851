/*
 * Keeps an Owner through a WeakReference, alongside a mutable duration and a paused flag that
 * starts false.
 */
package app.ui2;

import java.lang.ref.WeakReference;

public final class WeakHolder {
    public boolean paused;
    public final WeakReference callback;
    public int duration;

    public WeakHolder(int duration, Owner owner) {
        this.callback = new WeakReference<>(owner);
        this.duration = duration;
    }
}
