/*
 * Message callback that feeds scan events from a message's "event" extra into one of two monitor
 * screens. Only messages with what == 1 are acted on, but every message is reported as handled.
 * Kind 0 replaces the unknown-tag list with the event's history. Any other kind adds the event to
 * capped history and event lists, updates the device filter choices and posts a UI refresh.
 */
package com.samsung.android.fme.uta;

import app.receiver.DispatchRunnable;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.fme.elvevio.vo.UTSEventVO;
import com.samsung.android.fmm.settings.elvevio.HelperEventVO;
import com.samsung.android.fmm.settings.elvevio.ElveVioHelperMonitorActivity;

/**
 * One callback serves two monitor screens. Kind 0 casts activity to UnknownTagMonitoringActivity
 * and every other kind casts it to ElveVioHelperMonitorActivity, so the kind and the
 * activity must be paired to match.
 */
public final class EventMessageHandler implements Handler.Callback {
    public final int kind;
    public final Activity activity;

    public EventMessageHandler(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public boolean handleMessage(Message message) {
        switch(kind) {
            case 0:
                // Locking this callback instance serializes event handling if it is invoked from
                // more than one thread.
                synchronized(this) {
                    if(message.what == 1) {
                        UTSEventVO event = (UTSEventVO)message.getData().getSerializable("event");
                        ((UnknownTagMonitoringActivity)(activity)).logger.debug("new event received");
                        ((UnknownTagMonitoringActivity)(activity)).tags.clear();
                        if (event != null) {
                            ((UnknownTagMonitoringActivity)(activity)).tags.addAll(event.getHistory());
                        }
                        ((UnknownTagMonitoringActivity)(activity)).adapter.notifyDataSetChanged();
                    }
                }
                return true;
            default:
                synchronized(this) {
                    if(message.what == 1) {
                        HelperEventVO event = (HelperEventVO)message.getData().getSerializable("event");
                        if(event != null) {
                            ((ElveVioHelperMonitorActivity)(activity)).logger.debug("event : " + event.getDeviceId() + ", " + event.getHistory());
                            ((ElveVioHelperMonitorActivity)(activity)).historyList.add(0, event);
                            // New events go to the front, so the oldest entry is the last one.
                            // Adding the 1001st event leaves 1001 entries, and removing the last
                            // brings the list back to 1000.
                            if (((ElveVioHelperMonitorActivity)activity).historyList.size() > 1000) {
                                ((ElveVioHelperMonitorActivity)activity).historyList.remove(((ElveVioHelperMonitorActivity) activity).historyList.size() - 1);
                            }
                            // Each device id is added to the spinner choices only once.
                            if(!((ElveVioHelperMonitorActivity)activity).spinnerItems.contains(event.getDeviceId())) {
                                ((ElveVioHelperMonitorActivity)activity).spinnerItems.add(event.getDeviceId());
                            }

                            // An event reaches the visible list only when it matches the selected
                            // device or the filter is "All". That list is capped at 100 in the
                            // same way as the history list.
                            if(event.getDeviceId().equals(((ElveVioHelperMonitorActivity)activity).selectedFilter) || ((ElveVioHelperMonitorActivity)activity).selectedFilter.equals("All")) {
                                ((ElveVioHelperMonitorActivity)activity).eventList.add(0, event);
                                if (((ElveVioHelperMonitorActivity)(activity)).eventList.size() > 100) {
                                    ((ElveVioHelperMonitorActivity)activity).eventList.remove(((ElveVioHelperMonitorActivity)activity).eventList.size() - 1);
                                }
                                ((ElveVioHelperMonitorActivity)(activity)).runOnUiThread(new DispatchRunnable(22, this));
                            }
                        }
                    }
                }
                return true;
        }
    }
}
