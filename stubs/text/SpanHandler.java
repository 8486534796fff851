// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback (package-private library type; only the library branch of app/geofence2/ServiceHelper uses it; fewest members, no job runs through it).
package text;

public interface SpanHandler {

    boolean applySpan(CharSequence sequence, int start, int end, SpanInfo spanInfo);

    Object getResult();
}
