// Stand-in for the vendor cover SDK's CoverState: the state of an attached device cover.
package com.samsung.android.cover;

public class CoverState {

    public boolean switchState = true;
    public int type = 2;
    public int color;
    public int widthPixel;
    public int heightPixel;
}
