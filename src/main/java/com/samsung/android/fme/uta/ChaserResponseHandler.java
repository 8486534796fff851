/*
 * Response listener for two kinds of request, chosen by kind. Kind 0 treats target as a UtaManager
 * and merges a Chaser image response into its unknown-tag list. Any other kind treats target as a
 * DeviceTask and only logs whether a ring target change succeeded or failed. The kind and the
 * target type must therefore be paired to match.
 */
package com.samsung.android.fme.uta;

import app.actionbar.ActionBarHelper;

import android.text.TextUtils;

import app.ble.DeviceTask;
import app.json.JsonMapper;

import com.samsung.android.fme.common.vo.ChaserUtsResponseVO;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.Iterator;

import org.json.JSONObject;

public final class ChaserResponseHandler extends ActionBarHelper {

    public final Object target;
    public final int kind;

    private void doNothing() {}

    @Override
    public void resetState() {
        switch (this.kind) {
            case 0:
                break;
            default:
                ((FmmLogger) ((DeviceTask) this.target).logger).info("Ring target change request failed");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        switch (this.kind) {
            case 0:
                UtaManager utaMgr = (UtaManager) this.target;
                // Locking the manager keeps the read, remove and update of unknownTags together
                // against other code that synchronizes on the same manager.
                synchronized (utaMgr) {
                    utaMgr.logger.debug("chaser response : " + response.toString());
                    try {
                        JsonMapper jsonMapper = new JsonMapper();
                        ChaserUtsResponseVO chaserResponse = (ChaserUtsResponseVO) jsonMapper.fromJson(ChaserUtsResponseVO.class, response.toString());
                        // updateUtaDevices is only reached when the parsed response has a
                        // non-empty items list. A null or empty response leaves the tags and the
                        // handler untouched.
                        if (chaserResponse != null && chaserResponse.getItems() != null && !chaserResponse.getItems().isEmpty()) {
                            for (ChaserUtsResponseVO.ImageUrlSet chaserResponseImageSet : chaserResponse.getItems()) {
                                boolean found = false;
                                Iterator it = utaMgr.unknownTags.iterator();
                                while (it.hasNext()) {
                                    UtaDevice tag = (UtaDevice) it.next();
                                    // A match needs equal, non-empty serviceData on both sides.
                                    // Each response item updates at most the first matching tag,
                                    // because the loop breaks once found is set.
                                    if (TextUtils.isEmpty(tag.getServiceData()) || TextUtils.isEmpty(chaserResponseImageSet.getServiceData()) || !TextUtils.equals(tag.getServiceData(), chaserResponseImageSet.getServiceData())) {
                                    }
                                    else {
                                        found = true;
                                        // With "DEVICE_NOT_FOUND" or "INVALID_AGING_COUNTER" the
                                        // tag is dropped from the list. The loop exits right after
                                        // the removal, so the iterator is never advanced over the
                                        // changed list.
                                        if (!TextUtils.isEmpty(chaserResponseImageSet.getResult()) && (TextUtils.equals(chaserResponseImageSet.getResult(), "DEVICE_NOT_FOUND") || TextUtils.equals(chaserResponseImageSet.getResult(), "INVALID_AGING_COUNTER"))) {
                                            utaMgr.unknownTags.remove(tag);
                                            break;
                                        }

                                        JSONObject arguments;
                                        // Existing arguments are parsed so their other keys
                                        // survive the update. If the stored string is not valid
                                        // JSON, the JSONException reaches the outer catch, the
                                        // remaining items are skipped and updateUtaDevices is not
                                        // called.
                                        if (TextUtils.isEmpty(tag.getArguments()))
                                            arguments = new JSONObject();
                                        else
                                            arguments = new JSONObject(tag.getArguments());

                                        if (chaserResponseImageSet.getContents() != null && !chaserResponseImageSet.getContents().isEmpty()) {
                                            for (ChaserUtsResponseVO.ContentsImageUrl imageUrl : chaserResponseImageSet.getContents()) {
                                                // Only "already_registered" contents with a
                                                // non-empty file set imageUrl. If several qualify,
                                                // the last one wins because put overwrites the key.
                                                if (TextUtils.equals(imageUrl.getType(), "already_registered") && !TextUtils.isEmpty(imageUrl.getFile())) {
                                                    utaMgr.logger.debug("updateImageUrl(file) : " + tag.getPrivacyId() + ", " + imageUrl.getFile());
                                                    arguments.put("imageUrl", imageUrl.getFile());
                                                }
                                            }
                                        }

                                        // The arguments are written back even when no image URL
                                        // changed, which normalizes the stored JSON text.
                                        tag.setArguments(arguments.toString());
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                            }

                            utaMgr.handler.updateUtaDevices(utaMgr.unknownTags);
                        }
                    } catch (RuntimeException e) {
                        utaMgr.logger.logExceptionAsError(e);
                    } catch (Exception e2) {
                        utaMgr.logger.logExceptionAsError(e2);
                    }
                }
                break;
            default:
                FmmLogger logger2 = (FmmLogger) ((DeviceTask) this.target).logger;
                logger2.info("Ring target change request success");
        }
    }

    public ChaserResponseHandler(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }
}
