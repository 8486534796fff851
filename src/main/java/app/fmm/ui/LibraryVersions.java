/*
 * Builds a space-separated list of name/version tokens. A fixed part is joined once at
 * construction, and describe appends whatever the delegate's shared set holds at call time. Both
 * reads of that set lock on the set itself.
 */
package app.fmm.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersions {
    public final TaggedDelegate store;
    public final String versions;

    public LibraryVersions(Set<LibraryVersion> set, TaggedDelegate taggedDelegate) {
        this.versions = join(set);
        this.store = taggedDelegate;
    }

    /**
     * Tokens such as a/1 and b/2 come out as "a/1 b/2", in the set's iteration order, with no
     * trailing space; an empty set gives an empty string.
     */
    public static String join(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.libraryName);
            sb.append('/');
            sb.append(next.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String describe() {
        TaggedDelegate taggedDelegate = this.store;
        Set<LibraryVersion> set;
        synchronized ((HashSet) taggedDelegate.target) {
            set = Collections.unmodifiableSet((HashSet) taggedDelegate.target);
        }
        boolean empty = set.isEmpty();
        String versions = this.versions;
        if (empty) {
            return versions;
        }
        StringBuilder sb = new StringBuilder().append(versions).append(' ');
        Set<LibraryVersion> set2;
        // Copies the set under its lock so that join iterates a private snapshot, not the live
        // set.
        synchronized ((HashSet) taggedDelegate.target) {
            set2 = Collections.unmodifiableSet(new HashSet<LibraryVersion>((HashSet) taggedDelegate.target));
        }
        return sb.append(join(set2)).toString();
    }
}
