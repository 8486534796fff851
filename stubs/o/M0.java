// Stand-in for an appcompat widget interface under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package o;

public interface M0 {
}
