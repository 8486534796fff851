// Stand-in for recyclerview's ViewInfoStore.InfoRecord under its renamed name (only the library
// branch of app/store/WearableStore uses it): flags, pre/post layout info and the record pool.
package actions;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;

import java.util.ArrayDeque;

public final class ActionInfo {
    public static final Pool POOL = new Pool();

    public int flags;
    public ItemHolderInfo preInfo;
    public ItemHolderInfo postInfo;

    public static ActionInfo obtain() {
        ActionInfo info = POOL.acquire();
        return info == null ? new ActionInfo() : info;
    }

    public static final class Pool {
        private final ArrayDeque<ActionInfo> items = new ArrayDeque<>();

        public synchronized ActionInfo acquire() {
            return items.poll();
        }

        public synchronized boolean release(ActionInfo info) {
            if (items.size() >= 20) {
                return false;
            }
            items.push(info);
            return true;
        }
    }
}
