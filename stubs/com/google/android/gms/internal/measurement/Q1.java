// Stand-in for a play-services-measurement class under its R8 name Q1 (that artifact is not served): a message type; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public class Q1 {
}
