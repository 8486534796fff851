package menuitem;

import android.text.TextUtils;
import android.view.MenuItem;

/**
 * A menu item of the settings screen with a line of description under its title (e.g. "update
 * available" under About). The description is shown once the menu is told its items changed.
 */
public final class SettingsModel {
    public final MenuItem item;
    public final CharSequence title;
    public String description;
    public final ItemsRefresher menu = new ItemsRefresher();

    public SettingsModel(MenuItem item) {
        this.item = item;
        this.title = item.getTitle();
    }

    public final class ItemsRefresher {
        /**
         * Shows the current description under the title; the item list itself does not change, so
         * structureChanged is not used.
         */
        public void onItemsChanged(boolean structureChanged) {
            item.setTitle(TextUtils.isEmpty(description) ? title : title + "\n" + description);
        }
    }
}
