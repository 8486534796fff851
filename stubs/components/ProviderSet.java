// Stand-in for firebase-components' LazySet (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package components;

import java.util.HashSet;
import java.util.Set;

public class ProviderSet {
    public Set values;
    public Set pending = new HashSet();
}
