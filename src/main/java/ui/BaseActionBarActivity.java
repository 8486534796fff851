package ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.atomic.AtomicInteger;

import actionbar.ActionBarHelper;

/**
 * Base of the app's screens: an appcompat activity whose action bar comes from the screen's toolbar
 * and is handed out as an {@link ActionBarHelper}.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    private ActionBarHelper actionBarHelper;
    /** Result registrations of the screen, handed on to the activity's own registry. */
    public final registry.ActivityResultRegistry activityResultRegistry = new registry.ActivityResultRegistry(getActivityResultRegistry());
    /** Numbers for the screen's result request keys. */
    public final AtomicInteger nextLocalRequestCode = new AtomicInteger();

    /** Makes the toolbar of the layout the action bar of this screen. */
    public void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.actionBarHelper = null;
    }

    /** The action bar of this screen, or null while it has none. */
    public ActionBarHelper getActionBarHelper() {
        ActionBar actionBar = super.getSupportActionBar();
        if (actionBar == null) {
            this.actionBarHelper = null;
        } else if (this.actionBarHelper == null || this.actionBarHelper.getDelegate() != actionBar) {
            this.actionBarHelper = new ActionBarHelper(actionBar);
        }
        return this.actionBarHelper;
    }

    @Override
    public ActionBarHelper getSupportActionBar() {
        return getActionBarHelper();
    }
}
