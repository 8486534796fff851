// Stand-in for emoji2's MetadataRepo.Node under a renamed name.
package app.emoji;

import android.util.SparseArray;

public class EmojiNode {
    public SparseArray children;
    public EmojiEntry entry;
}
