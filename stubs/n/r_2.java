// Stand-in for appcompat's MenuPresenter.Callback under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package n;

public interface r_2 {
    void a(i menu, boolean allMenusAreClosing);

    boolean h(i subMenu);
}
