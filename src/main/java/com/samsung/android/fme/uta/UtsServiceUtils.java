/*
 * Shared helpers for the unknown-tag search: a logger, parsing of a chaser server response,
 * merging one response item into a search entry, and sending a search event broadcast.
 * ChaserResponseCallback's kind 0 path calls applyChaserResult for every pair of response item and
 * search entry. applyChaserResult changes an entry only when both service data are non-empty and
 * equal.
 */
package com.samsung.android.fme.uta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import app.json.JsonMapper;

import com.samsung.android.fme.common.vo.ChaserUtsResponseVO;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.plugin.UtsVO;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public abstract class UtsServiceUtils {
    /**
     * ChaserResponseCallback also logs through this logger.
     */
    public static final FmmLogger LOG;

    static {
        LOG = new FmmLogger("FmeSupportUnknownTagServiceUtils");
    }

    /**
     * Returns null both when parsing yields null and when items are missing or empty, so callers
     * treat "no response" and "nothing to merge" alike.
     */
    public static ChaserUtsResponseVO parseChaserResponse(JSONObject responseJson) {
        ChaserUtsResponseVO chaserUtsResponseVO = new JsonMapper().fromJson(ChaserUtsResponseVO.class, responseJson.toString());
        if (chaserUtsResponseVO == null || chaserUtsResponseVO.getItems() == null || chaserUtsResponseVO.getItems().isEmpty()) {
            return null;
        }
        return chaserUtsResponseVO;
    }

    public static void applyChaserResult(UnknownTagSearchVO unknownTagSearchVO, ChaserUtsResponseVO.ImageUrlSet imageUrlSet) {
        if (!TextUtils.isEmpty(unknownTagSearchVO.getServiceData()) && !TextUtils.isEmpty(imageUrlSet.getServiceData()) && TextUtils.equals(unknownTagSearchVO.getServiceData(), imageUrlSet.getServiceData())) {
            String arguments;
            // An empty result leaves the entry's previous chaserResult in place.
            if (!TextUtils.isEmpty(imageUrlSet.getResult())) {
                unknownTagSearchVO.setChaserResult(imageUrlSet.getResult());
            }
            if (!TextUtils.isEmpty(imageUrlSet.getSpecVersion())) {
                // Malformed existing arguments make the JSONObject constructor throw. That
                // exception is ignored, leaving the arguments unchanged.
                try {
                    arguments = unknownTagSearchVO.getArguments();
                    JSONObject argumentsJson;
                    if (TextUtils.isEmpty(arguments)) {
                        argumentsJson = new JSONObject();
                    } else {
                        argumentsJson = new JSONObject(arguments);
                    }
                    argumentsJson.put("specVersion", imageUrlSet.getSpecVersion());
                    unknownTagSearchVO.setArguments(argumentsJson.toString());
                } catch (Exception e) {
                }
            }
            if (imageUrlSet.getFirmwareMetadata() != null) {
                try {
                    // The arguments are re-read after the specVersion step, so both specVersion
                    // and firmwareMetadata survive in the stored JSON.
                    arguments = unknownTagSearchVO.getArguments();
                    JSONObject argumentsJson;
                    if (TextUtils.isEmpty(arguments)) {
                        argumentsJson = new JSONObject();
                    } else {
                        argumentsJson = new JSONObject(arguments);
                    }
                    argumentsJson.put("firmwareMetadata", imageUrlSet.getFirmwareMetadata());
                    unknownTagSearchVO.setArguments(argumentsJson.toString());
                } catch (Exception e2) {
                }
            }
            if (imageUrlSet.getContents() != null && !imageUrlSet.getContents().isEmpty()) {
                // Each of the three known content types fills its own image and effect fields, and
                // other types are ignored. An empty file or effectFile leaves that field
                // unchanged, and a later content of the same type overwrites an earlier one.
                for (ChaserUtsResponseVO.ContentsImageUrl contentsImageUrl : imageUrlSet.getContents()) {
                    if (TextUtils.equals(contentsImageUrl.getType(), "already_registered")) {
                        if (!TextUtils.isEmpty(contentsImageUrl.getFile())) {
                            unknownTagSearchVO.setImageUrl(contentsImageUrl.getFile());
                        }
                        if (!TextUtils.isEmpty(contentsImageUrl.getEffectFile())) {
                            unknownTagSearchVO.setEffectFile(contentsImageUrl.getEffectFile());
                        }
                    }
                    if (TextUtils.equals(contentsImageUrl.getType(), "replace_tag_battery")) {
                        if (!TextUtils.isEmpty(contentsImageUrl.getFile())) {
                            unknownTagSearchVO.setReplaceBatteryImageUrl(contentsImageUrl.getFile());
                        }
                        if (!TextUtils.isEmpty(contentsImageUrl.getEffectFile())) {
                            unknownTagSearchVO.setReplaceBatteryEffectFile(contentsImageUrl.getEffectFile());
                        }
                    }
                    if (TextUtils.equals(contentsImageUrl.getType(), "disable_tag")) {
                        if (!TextUtils.isEmpty(contentsImageUrl.getFile())) {
                            unknownTagSearchVO.setDisableTagImageUrl(contentsImageUrl.getFile());
                        }
                        if (!TextUtils.isEmpty(contentsImageUrl.getEffectFile())) {
                            unknownTagSearchVO.setDisableTagEffectFile(contentsImageUrl.getEffectFile());
                        }
                    }
                }
            }
        }
    }

    public static void broadcastUtsEvent(Context context, UtsVO utsVO) {
        try {
            Intent intent = new Intent("com.samsung.android.fme.UNKNOWN_TAG_SEARCH_EVENT");
            // setPackage limits delivery to this app's own package. errorCode is always 5.
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("utsVO", utsVO);
            bundle.putInt("errorCode", 5);
            intent.putExtras(bundle);
            // The broadcast goes to the current user, and any failure building or sending it is
            // logged, not thrown.
            context.sendBroadcastAsUser(intent, vendor.Sem.currentUser());
        } catch (Exception e) {
            LOG.logException(e);
        }
    }
}
