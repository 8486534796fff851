// Stand-in for the vendor SESL eye-dropper pick runnable (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package eyedropper;

public class ColorPickRunnable implements Runnable {
    public ColorPickRunnable(Object activity, int x, int y) {
    }

    public void run() {
    }
}
