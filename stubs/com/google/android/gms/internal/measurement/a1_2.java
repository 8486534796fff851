// Stand-in for a play-services-measurement class under its R8 name a1_2 (that artifact is not served): a statement; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class a1_2 {
}
