// Stand-in for emoji2's EmojiSpan under a renamed name.
package app.emoji;

public class GlyphSpan {
}
