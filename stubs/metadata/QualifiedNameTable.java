// Stand-in for kotlin-reflect's QualifiedNameTable (R8-renamed QualifiedNameTable; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import java.util.ArrayList;
import java.util.List;

public class QualifiedNameTable {

    public final List names = new ArrayList();
}
