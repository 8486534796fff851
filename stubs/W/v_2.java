// Stand-in for emoji2's TypefaceEmojiRasterizer under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package W;

public class v_2 {
    public int c;
}
