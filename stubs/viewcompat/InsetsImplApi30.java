// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl30 under a renamed name (library
// branch of app/store/WearableStore only).
package viewcompat;

public class InsetsImplApi30 extends InsetsImplBase {
    public InsetsImplApi30(InsetsCompat source) {
        super(source);
    }
}
