// Stand-in for kotlin-reflect's StringTableImpl strings (R8-renamed StringTable; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import java.util.ArrayList;
import java.util.List;

public class StringTable {

    public final List strings = new ArrayList();
}
