// Stand-in for a material datepicker class under its R8 name l_2: only the member (W) that the merged
// click code calls; no job runs through it.
package com.google.android.material.datepicker;

public abstract class l_2 {

    public abstract void W();
}
