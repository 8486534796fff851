// Stand-in for emoji2's EmojiProcessor.ProcessorSm under a renamed name.
package app.emoji;

public class EmojiTrieWalker {
    public final EmojiNode root;
    public int state = 1;
    public EmojiNode currentNode;
    public EmojiNode matchedNode;
    public int matchCount;
    public int lastCodePoint;

    public EmojiTrieWalker(EmojiNode root) {
        this.root = root;
        this.currentNode = root;
    }

    public void reset() {
        this.state = 1;
        this.currentNode = this.root;
        this.matchCount = 0;
    }

    public boolean hasEmojiPresentation() {
        return this.lastCodePoint == 0xFE0F;
    }
}
