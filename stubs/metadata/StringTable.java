// Stand-in for kotlin-reflect's StringTableImpl strings (R8-renamed StringTable; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

import java.util.ArrayList;
import java.util.List;

public class StringTable {

    public final List strings = new ArrayList();
}
