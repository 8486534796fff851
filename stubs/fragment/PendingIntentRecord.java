// Stand-in for androidx.fragment's launched-fragment record (R8-renamed): which fragment asked, with which
// request code.
package fragment;

public class PendingIntentRecord {

    public String fragmentId;
    public String who;
    public int requestCode;
}
