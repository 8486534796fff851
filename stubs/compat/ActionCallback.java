// Stand-in for recyclerview's ItemAnimator.ItemHolderInfo (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

public class ActionCallback {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
