// Stand-in for emoji2's TypefaceEmojiRasterizer under a renamed name (emoji branch of
// app/tag/TagHandler).
package app.emoji;

import app.metadata.MetadataTable;

public class EmojiEntry {
    public int glyphState;
    public MetadataTable metadata;

    public MetadataTable getMetadata() {
        return metadata;
    }
}
