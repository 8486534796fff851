/*
 * Click handler for the monitor screen's two buttons, chosen by kind. The buttons' labels carry
 * the state. Kind 0 is the start button, which starts or stops a search. Any other kind is the
 * second button: during a search, when it reads "UtsInfo", it shows service info. Otherwise, when
 * it reads "GenDevice", it toggles the list between all found tags and only the tags seen in every
 * scan round.
 */
package com.samsung.android.fme.uta;

import android.graphics.Color;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.UiUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.ArrayList;

public final class SearchClickListener implements View.OnClickListener {
    public final int kind;
    public final UnknownTagMonitoringActivity activity;

    public SearchClickListener(UnknownTagMonitoringActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        switch(kind) {
            case 0: {
                UnknownTagMonitoringActivity instance = this.activity;
                // A search is stopped by restoring both labels, stopping the scan and cancelling
                // the scan timer.
                if (TextUtils.equals(instance.startButton.getText(), "Searching...")) {
                    instance.startButton.setText("Start");
                    instance.stopButton.setText("GenDevice");

                    instance.stopScanning();
                    instance.scanTimer.cancel();
                } else {
                    // Starting resets the tag lists, labels, detail text and log before
                    // registering the event receiver and the service callback.
                    instance.tags.clear();
                    instance.tagHistory.clear();

                    instance.startButton.setText("Searching...");
                    instance.stopButton.setText("UtsInfo");

                    instance.detailText.setText("");
                    instance.updateScanInfo();
                    instance.logView.setText("");
                    instance.logText = "[1st trial]";
                    instance.appendLog();

                    FmmLogger logger = instance.logger;

                    instance.registerEventReceiver();

                    try {
                        if (instance.supportService != null) {
                            // The duration argument is 15 * 60 = 900, and the timestamp is the
                            // current time in milliseconds.
                            UtsVO vo = new UtsVO("myApp", "myLocation", 15 * 60, System.currentTimeMillis());

                                // A failed registration is only logged, and the scan timer is
                                // still started at the end of this branch.
                                logger.debug("startUnknownTagService : " + instance.supportService.registerCallback(vo, new UtsSearchCallback(instance), 3120, 3120));
                        }
                    } catch (Exception e) {
                        logger.logException(e);
                    }

                    instance.scanTimer.start();
                }
                return;
            }
            default: {
                UnknownTagMonitoringActivity instance = this.activity;
                if (TextUtils.equals(instance.startButton.getText(), "Searching...")) {
                    // Without a bound service, a click during a search does nothing.
                    if (instance.supportService == null) {
                        return;
                    }
                    UtsVO vo = new UtsVO("myApp", "myLocation", 15 * 60, System.currentTimeMillis());
                    try {
                        // Prefixing "" turns the result into text, so a null result shows as
                        // "null".
                        String result = "" + instance.supportService.getUtsInfo(vo);
                        instance.detailText.setText(result);
                        instance.detailText.setTextColor(Color.GRAY);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    ArrayList<UnknownTagSearchVO> temp = new ArrayList<>();
                    // With both lists empty there is nothing to toggle and the click is ignored.
                    if ((instance.tags.size() > 0) || (instance.tagHistory.size() > 0)) {
                        // Here the scanning flag tracks which list view is shown, not whether a
                        // scan is running. False means the full list is on screen and the next
                        // click filters it.
                        if (!(instance.scanning)) {
                            instance.tagHistory.clear();
                            instance.tagHistory.addAll(instance.tags);
                            ArrayList<UnknownTagSearchVO> temp2 = instance.tagHistory;
                            // A tag is kept only if each of the first scanTimes RSSI slots is
                            // non-zero. For example, with scanTimes 3 and RSSIs [-50, -60, 0], the
                            // tag is dropped.
                            for (UnknownTagSearchVO tag : temp2) {
                                boolean valid = true;
                                for (int i = 0; i < instance.scanTimes; i++) {
                                    if (tag.getRssi(i) == 0) {
                                        valid = false;
                                        break;
                                    }
                                }
                                if(valid) {
                                    temp.add(tag);
                                }
                            }
                            instance.tags.clear();
                            instance.tags.addAll(temp);
                            instance.adapter.notifyDataSetChanged();

                            instance.scanning = true;
                            UiUtil.showToast(0, instance.getApplicationContext(), instance.scanTimes + "번 찾아진 기기");

                            instance.detailText.setText(String.format("%d %s", instance.tags.size(), "devices generated"));
                            instance.detailText.setTextColor(Color.BLUE);
                        } else {
                            // The full list is restored from the tagHistory snapshot taken by the
                            // previous filtering click.
                            instance.tags.clear();
                            instance.tags.addAll(instance.tagHistory);
                            instance.adapter.notifyDataSetChanged();

                            instance.scanning = false;
                            UiUtil.showToast(0, instance.getApplicationContext(), "모든 기기");

                            instance.detailText.setText(instance.tags.size() + " devices Found");
                            instance.detailText.setTextColor(Color.BLUE);
                        }
                    }
                }
                return;
            }
        }
    }
}
