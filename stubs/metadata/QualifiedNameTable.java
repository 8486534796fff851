// Stand-in for kotlin-reflect's QualifiedNameTable (R8-renamed QualifiedNameTable; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import java.util.ArrayList;
import java.util.List;

public class QualifiedNameTable {

    public final List names = new ArrayList();
}
