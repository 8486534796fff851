// Stand-in for kotlin-reflect's the predefined JVM signature table (R8-renamed MethodSignatureTable; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MethodSignatureTable {

    public final Map signatures = new LinkedHashMap();
}
