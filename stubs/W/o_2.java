// Stand-in for emoji2's EmojiProcessor callback under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package W;

public interface o_2 {
    boolean j(CharSequence charSequence, int start, int end, v_2 metadata);
}
