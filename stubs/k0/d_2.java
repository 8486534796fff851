// Stand-in for profileinstaller's ProfileInstaller.DiagnosticsCallback under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package k0;

import java.io.Serializable;

public interface d_2 {
    void d(int resultCode, Serializable data);

    void k();
}
