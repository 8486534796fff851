// Stand-in for a vendor-forked material tab listener under its renamed name (merged click branch of
// app.dialog.ViewClickHandler); no member is called.
package app.tablayout;

public interface OnTabClickListener {
}
