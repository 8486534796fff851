// Stand-in for datatransport's CreationContextFactory under its R8 name (only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package J0;

import android.content.Context;

public class d_2 {
    public d_2(Context context, Object wallClock, Object monotonicClock) {
    }
}
