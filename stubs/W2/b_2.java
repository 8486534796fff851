// Stand-in for a vendor BLE advertise callback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package W2;

public interface b_2 {
}
