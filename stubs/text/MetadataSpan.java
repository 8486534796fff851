// Stand-in for emoji2's TypefaceEmojiSpan under a renamed name (only the library branch of app/geofence2/ServiceHelper uses it; fewest members, no job runs through it).
package text;

public class MetadataSpan {
    public final SpanInfo spanInfo;

    public MetadataSpan(SpanInfo spanInfo) {
        this.spanInfo = spanInfo;
    }
}
