// Stand-in for appcompat's panel feature state (R8-renamed h.w_2) that a merged menu branch reads: the
// feature id (a) and its menu (h).
package h;

public class w_2 {

    public int a;
    public Object h;
}
