/*
 * Routes a View click to one of several unrelated handlers, chosen by the integer type fixed at
 * construction. The target is cast to the class that type expects, so a mismatched pair fails with
 * ClassCastException only when the click happens. Types 0 to 5 have their own cases, and any other
 * value falls to the default branch, which treats the target as a SwitchPreferenceCompat.
 */
package app.ring;

import android.os.Message;
import android.util.Log;
import android.view.View;

import r8.appcompat.AlertController;
import androidx.preference.Preference;
import r8.preference.SwitchPreference;
import r8.preference.SwitchPreferenceCompat;

import com.google.android.material.datepicker.CalendarSelectors;
import com.google.android.material.datepicker.MaterialCalendar;
import com.samsung.android.fme.service.ElveVioDialog;
import com.sec.dsm.system.task.SlidingTab;

public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick and must agree with the runtime class of target.
     */
    public final int type;
    public final Object target;

    public DispatchingClickListener(int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                SlidingTab slidingTab = (SlidingTab) target;

                // Only reacts while the tab background reports state 1; in any other state the
                // click does nothing.
                if (slidingTab.tabBackground.getState() == 1) {  //STATE_ACTIVE
                    TabBackground mTabBg = slidingTab.tabBackground;
                    // Stops the running animation and resets the circle radius to half its
                    // measured width, so 120 px wide gives radius 60. It also drops the tracked
                    // touch before the trigger event is sent.
                    mTabBg.animatedView.clearAnimation();
                    mTabBg.circleImage.setRadius(mTabBg.circleImage.getMeasuredWidth() / 2.0F);
                    mTabBg.trackedTouch = null;

                    slidingTab.setIsTracking(false);
                    Log.d("AlertSlidingTab", "mTabBg onClick STATE_ACTIVE dispatchTriggerEvent");
                    // The trigger event carries the background state read after the reset steps,
                    // and only then is the grabbed state set to 0.
                    slidingTab.dispatchTriggerEvent(slidingTab.tabBackground.getState());
                    slidingTab.setGrabbedState(0);
                }
                return;
            case 1:
                // toggles the calendar selector between its two modes
                MaterialCalendar picker = (MaterialCalendar) target;
                // Any other selector value is left unchanged.
                if (CalendarSelectors.selector(picker) == 2) {
                    CalendarSelectors.setSelector(picker, 1);
                    return;
                } else if (CalendarSelectors.selector(picker) == 1) {
                    CalendarSelectors.setSelector(picker, 2);
                    return;
                }
                return;
            case 2:
                // The view id decides which checkbox is toggled; an id matching none of the three
                // branches leaves the dialog unchanged.
                int id = view.getId();
                ElveVioDialog dialog = (ElveVioDialog) target;

                if (id == 0x7F08022D) {
                    dialog.checkAll.setChecked(!dialog.checkAll.isChecked());
                    // The select-all box is forwarded to the dialog's own click listener, while
                    // the other two boxes go through syncCheckboxes.
                    dialog.checkboxClickListener.onClick(dialog.checkAll);
                } else if (view.getId() == 0x7F080232) {
                    dialog.checkPrivacy.setChecked(!dialog.checkPrivacy.isChecked());
                    dialog.syncCheckboxes(dialog.checkPrivacy);
                } else if (view.getId() == 0x7F08022F) {
                    dialog.checkLocation.setChecked(!dialog.checkLocation.isChecked());
                    dialog.syncCheckboxes(dialog.checkLocation);
                }
                return;
            case 3:
                AlertController holder = (AlertController) target;
                Message message = null;
                // At most one stored message is used, from the button the view equals, and only if
                // that button has one. Message.obtain copies it, so the stored template stays
                // reusable for later clicks.
                if (view == holder.mButtonPositive && holder.mButtonPositiveMessage != null) {
                    message = Message.obtain(holder.mButtonPositiveMessage);
                } else if (view == holder.mButtonNegative && holder.mButtonNegativeMessage != null) {
                    message = Message.obtain(holder.mButtonNegativeMessage);
                } else if (view == holder.mButtonNeutral && holder.mButtonNeutralMessage != null) {
                    message = Message.obtain(holder.mButtonNeutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Whichever view was clicked, the handler is then sent a what=1 message carrying
                // the dialog, even when no button message was sent.
                holder.mHandler.obtainMessage(1, holder.mDialog).sendToTarget();
                return;
            case 4:
                ((Preference)this.target).performClick();
                return;
            case 5:
                ((SwitchPreference)this.target).b();
                return;
            default:
                ((SwitchPreferenceCompat)this.target).b();
        }
    }
}
