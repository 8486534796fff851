// Stand-in for emoji2's FontRequestEmojiCompatConfig loader (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package emoji;

import android.content.Context;
import app.policy.PolicyClientBase;
import font.FontFetchResult;

public abstract class FontRequestWorker {
    public final Object lock = new Object();
    public PolicyClientBase callback;
    public Context context;

    public abstract FontFetchResult fetch();

    public void cleanup() {
    }
}
