// Stand-in for a material timepicker class under its R8 name e: only the member (m) that the merged
// dispatch code calls; no job runs through it.
package com.google.android.material.timepicker;

public abstract class e {

    public abstract void m();
}
