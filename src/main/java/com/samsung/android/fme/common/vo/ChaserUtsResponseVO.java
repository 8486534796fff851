/*
 * Models a response holding a list of ImageUrlSet items, each with content image entries, firmware
 * metadata and result strings. Firmware metadata is stored as a typed FirmwareMetadata object but
 * crosses the accessors as an org.json JSONObject: the setter maps the JSONObject's text into
 * FirmwareMetadata with a JsonMapper, and the getter serializes it back to text and reparses it.
 * ContentsImageUrl, FirmwareMetadata and SupportedFeatures start their string fields as empty
 * strings rather than null.
 */
package com.samsung.android.fme.common.vo;

import json.JsonConverterBuilder;
import app.json.JsonMapper;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChaserUtsResponseVO {
    /**
     * Null until setItems is called; the getter returns the stored list itself, not a copy.
     */
    ArrayList<ImageUrlSet> items;

    public ArrayList<ImageUrlSet> getItems() {
        return items;
    }

    public void setItems(ArrayList<ImageUrlSet> contents) {
        this.items = contents;
    }

    public static class ImageUrlSet {
        ArrayList<ContentsImageUrl> contents;
        /**
         * Kept typed; only getFirmwareMetadata and setFirmwareMetadata convert it to and from
         * JSONObject.
         */
        FirmwareMetadata firmwareMetadata;
        String result;
        String serviceData;
        String specVersion;

        public ArrayList<ContentsImageUrl> getContents() {
            return contents;
        }

        /**
         * Builds a lenient mapper on each call, serializes the stored metadata to JSON text and
         * parses that into a new JSONObject. Callers therefore get a fresh object whose edits do
         * not reach the field. Any failure in serializing or parsing returns an empty JSONObject
         * instead of throwing.
         */
        public JSONObject getFirmwareMetadata() {
            JsonConverterBuilder builder = new JsonConverterBuilder();
            builder.lenient = true;
            JsonMapper mapper = builder.build();

            try {
                return new JSONObject(mapper.toJson(firmwareMetadata));
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        public String getResult() {
            return result;
        }

        public String getServiceData() {
            return serviceData;
        }

        public String getSpecVersion() {
            return specVersion;
        }

        public void setContents(ArrayList<ContentsImageUrl> contents) {
            this.contents = contents;
        }

        /**
         * Uses a default-constructed JsonMapper, unlike the getter's lenient one. If mapping
         * fails, or metadata is null so toString throws, the exception is printed and the previous
         * value is kept unchanged.
         */
        public void setFirmwareMetadata(JSONObject metadata) {
            try {
                this.firmwareMetadata = (FirmwareMetadata) (new JsonMapper()).fromJson(FirmwareMetadata.class, metadata.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setServiceData(String serviceData) {
            this.serviceData = serviceData;
        }

        public void setSpecVersion(String specVersion) {
            this.specVersion = specVersion;
        }
    }

    /**
     * One content entry; every field starts as an empty string, so a newly constructed entry reads
     * empty text rather than null.
     */
    public static class ContentsImageUrl {
        String effectFile;
        String file;
        String resourceType;
        String type;

        public ContentsImageUrl() {
            resourceType = "";
            type = "";
            file = "";
            effectFile = "";
        }

        public String getEffectFile() {
            return effectFile;
        }

        public String getFile() {
            return file;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getType() {
            return type;
        }

        public void setEffectFile(final String effectFile) {
            this.effectFile = effectFile;
        }

        public void setFile(final String file) {
            this.file = file;
        }

        public void setResourceType(final String resourceType) {
            this.resourceType = resourceType;
        }

        public void setType(final String type) {
            this.type = type;
        }
    }

    /**
     * Identification fields for the firmware; the strings start empty, while supportedFeatures
     * stays null until set.
     */
    public static class FirmwareMetadata {
        String firmwareVersion;
        String mnId;
        String modelName;
        String setupId;
        SupportedFeatures supportedFeatures;
        String tagType;

        public FirmwareMetadata() {
            modelName = "";
            setupId = "";
            mnId = "";
            firmwareVersion = "";
            tagType = "";
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getMnId() {
            return mnId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getSetupId() {
            return setupId;
        }

        public SupportedFeatures getSupportedFeatures() {
            return supportedFeatures;
        }

        public String getTagType() {
            return tagType;
        }

        public void setFirmwareVersion(final String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public void setMnId(final String mnId) {
            this.mnId = mnId;
        }

        public void setModelName(final String modelName) {
            this.modelName = modelName;
        }

        public void setSetupId(final String setupId) {
            this.setupId = setupId;
        }

        public void setSupportedFeatures(final SupportedFeatures supportedFeatures) {
            this.supportedFeatures = supportedFeatures;
        }

        public void setTagType(final String tagType) {
            this.tagType = tagType;
        }
    }

    /**
     * Capability flags, each false until set; batteryType starts as an empty string.
     */
    public static class SupportedFeatures {
        boolean accelerometer;
        String batteryType;
        boolean buttonAction;
        boolean firmwareUpdate;
        boolean ledBlinking;
        boolean leftBehindAlert;
        boolean nfc;
        boolean powerSavingMode;
        boolean ringTheTag;
        boolean updateRingtone;

        public SupportedFeatures() {
            batteryType = "";
        }

        public String getBatteryType() {
            return batteryType;
        }

        public boolean isAccelerometer() {
            return accelerometer;
        }

        public boolean isButtonAction() {
            return buttonAction;
        }

        public boolean isFirmwareUpdate() {
            return firmwareUpdate;
        }

        public boolean isLedBlinking() {
            return ledBlinking;
        }

        public boolean isLeftBehindAlert() {
            return leftBehindAlert;
        }

        public boolean isNfc() {
            return nfc;
        }

        public boolean isPowerSavingMode() {
            return powerSavingMode;
        }

        public boolean isRingTheTag() {
            return ringTheTag;
        }

        public boolean isUpdateRingtone() {
            return updateRingtone;
        }

        public void setAccelerometer(final boolean accelerometer) {
            this.accelerometer = accelerometer;
        }

        public void setBatteryType(final String batteryType) {
            this.batteryType = batteryType;
        }

        public void setButtonAction(final boolean buttonAction) {
            this.buttonAction = buttonAction;
        }

        public void setFirmwareUpdate(final boolean firmwareUpdate) {
            this.firmwareUpdate = firmwareUpdate;
        }

        public void setLedBlinking(final boolean ledBlinking) {
            this.ledBlinking = ledBlinking;
        }

        public void setLeftBehindAlert(final boolean leftBehindAlert) {
            this.leftBehindAlert = leftBehindAlert;
        }

        public void setNfc(final boolean nfc) {
            this.nfc = nfc;
        }

        public void setPowerSavingMode(final boolean powerSavingMode) {
            this.powerSavingMode = powerSavingMode;
        }

        public void setRingTheTag(final boolean ringTheTag) {
            this.ringTheTag = ringTheTag;
        }

        public void setUpdateRingtone(final boolean updateRingtone) {
            this.updateRingtone = updateRingtone;
        }
    }
}
