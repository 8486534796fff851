/*
 * Handles spinner selections in one of two modes chosen at construction. Mode 0 treats target as
 * the helper monitor activity: it rebuilds that activity's eventList from historyList for the
 * chosen device id, then asks the UI thread to refresh. Any other mode treats target as a
 * DropDownPreference and applies the chosen entry value through its change listener.
 */
package com.samsung.android.fmm.settings.elvevio;

import app.receiver.DispatchRunnable;

import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {

    public final Object target;
    public final int mode;

    public SelectionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final View view, final int index, long l) {
        switch (this.mode) {
            case 0 -> onDeviceIdSelect(adapterView, index);
            default -> onItemSelected$main(index);
        }
    }

    private void onItemSelected$main(final int index) {
        // Negative positions, such as AdapterView.INVALID_POSITION, are ignored.
        if (index >= 0) {
            DropDownPreference dropDownPreference = (DropDownPreference) target;

            CharSequence charSequence = dropDownPreference.getEntryValues()[index];
            String charSequence2 = charSequence.toString();
            // Selecting the current value again does nothing. Otherwise setValue runs only if the
            // change listener accepts the new value, as in a normal preference change.
            if (!charSequence2.equals(dropDownPreference.getValue())) {
                if (dropDownPreference.callChangeListener(charSequence2)) {
                    dropDownPreference.setValue(charSequence2);
                }
            }
        }
    }

    private void onDeviceIdSelect(AdapterView adapterView, int index) {
        String selectedDeviceId = (String) adapterView.getItemAtPosition(index);

        ElveVioHelperMonitorActivity oh = (ElveVioHelperMonitorActivity) target;

        oh.logger.debug("selectedPrivID : " + selectedDeviceId);

        oh.selectedFilter = selectedDeviceId;
        // eventList is cleared before it is refilled, so events from the previous filter do not
        // remain.
        oh.eventList.clear();

        if (selectedDeviceId.equals("All")) {
            for (HelperEventVO helperEventVO : oh.historyList) {
                oh.eventList.add(helperEventVO);
                // The check runs after each add, so the All view stops at 21 events; the
                // per-device branch adds every matching event.
                if (oh.eventList.size() > 20) {
                    break;
                }
            }
        } else {
            for (HelperEventVO helperEventVO : oh.historyList) {
                String id = helperEventVO.getDeviceId();
                if (selectedDeviceId.equals(id)) {
                    oh.eventList.add(helperEventVO);
                }
            }
        }

        // The list is rebuilt on the calling thread, and only the refresh is posted to the UI
        // thread.
        oh.runOnUiThread(new DispatchRunnable(21, this));
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterView) {
    }
}
