/*
 * Consumes every long click by returning true, doing nothing else.
 */
package app.config.listeners;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
   @Override
   public final boolean onLongClick(View v) {
      return true;
   }
}
