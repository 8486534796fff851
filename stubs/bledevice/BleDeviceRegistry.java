// Stand-in for the vendor SESL button-bar touch delegate group (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package bledevice;

public class BleDeviceRegistry {
    public Object entries;
    public Object view;
}
