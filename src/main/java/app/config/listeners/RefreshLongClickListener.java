/*
 * On a long click, resets geofence state through the UtaGeofenceManager singleton for the
 * application context, and returns true so the click counts as consumed.
 */
package app.config.listeners;

import android.view.View;

import com.samsung.android.fme.test.FmmConfigurationActivity;
import com.samsung.android.fme.uta.UtaGeofenceManager;

public final class RefreshLongClickListener implements View.OnLongClickListener {
   public final FmmConfigurationActivity activity;

   public RefreshLongClickListener(FmmConfigurationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onLongClick(View v) {
      UtaGeofenceManager.getInstance(this.activity.getApplicationContext()).resetGeofenceState();
      return true;
   }
}
