/*
 * Applies a chaser server response to the unknown-tag search entries held by the service, with
 * kind choosing how the response is read. Kind 0 parses it through UtsServiceUtils and merges
 * every returned item into each matching entry of searchDeviceList. Any other kind parses it
 * directly and only copies the file of an already_registered content into the entry's arguments as
 * privateIcon. Both paths lock on the UtsServiceUtils class, so two responses handled here are
 * never merged at the same time.
 */
package com.samsung.android.fme.uta;

import app.actionbar.ActionBarHelper;

import android.text.TextUtils;

import app.json.JsonMapper;

import com.samsung.android.fme.common.vo.ChaserUtsResponseVO;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class ChaserResponseCallback extends ActionBarHelper {
    public final int kind;
    public final FmeSupportUnknownTagService service;

    /**
     * kind 0 selects the full merge; every other value selects the privateIcon-only path.
     */
    public ChaserResponseCallback(FmeSupportUnknownTagService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onStart() {
    }

    public void resetState() {
    }

    private void clearState() {
    }

    @Override
    public final void onResponse(JSONObject jSONObject) {
        switch (this.kind) {
            case 0:
                FmmLogger fmmLogger = UtsServiceUtils.LOG;
                // The list is read from the service when the response arrives. Iterating a
                // CopyOnWriteArrayList walks a snapshot, so entries added meanwhile are skipped
                // instead of throwing.
                CopyOnWriteArrayList copyOnWriteArrayList = this.service.searchDeviceList;
                synchronized (UtsServiceUtils.class) {
                    fmmLogger.debug("chaser response : " + jSONObject.toString());
                    try {
                        // parseChaserResponse returns null when items are missing or empty, so the
                        // loops run only with at least one item.
                        ChaserUtsResponseVO chaserUtsResponseVO = UtsServiceUtils.parseChaserResponse(jSONObject);
                        if (chaserUtsResponseVO != null) {
                            for (ChaserUtsResponseVO.ImageUrlSet imageUrlSet : chaserUtsResponseVO.getItems()) {
                                // Every response item is paired with every entry, and
                                // applyChaserResult skips pairs whose service data differ. With 2
                                // items and 3 entries, for example, it is called 6 times.
                                for (UnknownTagSearchVO unknownTagSearchVO : (CopyOnWriteArrayList<UnknownTagSearchVO>) copyOnWriteArrayList) {
                                    UtsServiceUtils.applyChaserResult(unknownTagSearchVO, imageUrlSet);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Entries updated before the exception keep their changes, and the
                        // remaining pairs are not processed.
                        fmmLogger.logException(e);
                    }
                }
                return;
            default:
                FmmLogger fmmLogger2 = UtsServiceUtils.LOG;
                CopyOnWriteArrayList copyOnWriteArrayList2 = this.service.searchDeviceList;
                synchronized (UtsServiceUtils.class) {
                    fmmLogger2.debug("private_ chaser response : " + jSONObject.toString());
                    try {
                        // This path parses with JsonMapper directly, so the null and empty-items
                        // checks that parseChaserResponse does are repeated on the next line.
                        ChaserUtsResponseVO chaserUtsResponseVO2 = (ChaserUtsResponseVO) new JsonMapper().fromJson(ChaserUtsResponseVO.class, jSONObject.toString());
                        if (chaserUtsResponseVO2 != null && chaserUtsResponseVO2.getItems() != null && !chaserUtsResponseVO2.getItems().isEmpty()) {
                            for (ChaserUtsResponseVO.ImageUrlSet imageUrlSet2 : chaserUtsResponseVO2.getItems()) {
                                for (UnknownTagSearchVO unknownTagSearchVO : (CopyOnWriteArrayList<UnknownTagSearchVO>) copyOnWriteArrayList2) {
                                    // Entries or items with empty service data are skipped, so two
                                    // empty values never count as a match.
                                    if (!(TextUtils.isEmpty(unknownTagSearchVO.getServiceData()) || TextUtils.isEmpty(imageUrlSet2.getServiceData()))) {
                                        String arguments;
                                        if (TextUtils.equals(unknownTagSearchVO.getServiceData(), imageUrlSet2.getServiceData()) && imageUrlSet2.getContents() != null && !imageUrlSet2.getContents().isEmpty()) {
                                            for (ChaserUtsResponseVO.ContentsImageUrl contentsImageUrl : imageUrlSet2.getContents()) {
                                                // If several already_registered contents carry a
                                                // file, each put overwrites privateIcon and the last
                                                // one wins.
                                                if (TextUtils.equals(contentsImageUrl.getType(), "already_registered") && !TextUtils.isEmpty(contentsImageUrl.getFile())) {
                                                    arguments = unknownTagSearchVO.getArguments();
                                                    // Existing arguments are kept and extended, and
                                                    // empty arguments start from {}. Malformed arguments
                                                    // throw JSONException, which ends the whole loop at
                                                    // the catch below.
                                                    JSONObject argumentsJson = new JSONObject(TextUtils.isEmpty(arguments) ? "{}" : arguments);
                                                    argumentsJson.put("privateIcon", contentsImageUrl.getFile());
                                                    unknownTagSearchVO.setArguments(argumentsJson.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        fmmLogger2.logException(e2);
                    }
                }
                return;
        }
    }
}
