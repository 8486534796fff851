// Stand-in for core's WindowInsetsCompat.BuilderImpl30 (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

public class InsetsImplApi30 extends InsetsImplBase {
    public InsetsImplApi30(WindowInsetsCompat source) {
        super(source);
    }
}
