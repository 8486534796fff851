// Stand-in for emoji2's EmojiEditTextHelper under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package e3;

public class a_2 {
    public Object a;
    public Object b;
}
