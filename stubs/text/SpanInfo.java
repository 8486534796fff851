// Stand-in for emoji2's TypefaceEmojiRasterizer/EmojiMetadata under a renamed name (only the library branch of app/geofence2/ServiceHelper uses it; fewest members, no job runs through it).
package text;

public class SpanInfo {
    public int flags;
}
