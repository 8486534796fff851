// Stand-in for emoji2's SpannableBuilder (its constructors are package-private; only the library branch of app/geofence2/ServiceHelper uses it; fewest members, no job runs through it).
package text;

import android.text.SpannableStringBuilder;

public class SpannableBuilder extends SpannableStringBuilder {
    public SpannableBuilder(CharSequence text) {
        super(text);
    }
}
