// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback under a renamed name.
package app.emoji;

public interface EmojiSegmentHandler {
    boolean handle(CharSequence text, int start, int end, EmojiEntry entry);

    Object getResult();
}
