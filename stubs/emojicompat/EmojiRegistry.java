// Stand-in for emoji2's EmojiCompat singleton under a renamed name: its init callbacks, lock and
// load state.
package emojicompat;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EmojiRegistry {
    private static EmojiRegistry instance;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final ArrayList initCallbacks = new ArrayList();
    public int loadState = 3;

    public static synchronized EmojiRegistry getInstance() {
        if (instance == null) {
            instance = new EmojiRegistry();
        }
        return instance;
    }

    public int getLoadState() {
        return loadState;
    }
}
