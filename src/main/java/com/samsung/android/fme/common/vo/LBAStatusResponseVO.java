/*
 * Models a status response: an HTTP status int, a code string and a list of DeviceList entries,
 * each holding a device id, user id, state and parent device. Both classes are plain mutable beans
 * with readable toString output. DeviceList prints the word null for any unset field, and the
 * outer toString appends the list through the list's own toString.
 */
package com.samsung.android.fme.common.vo;

import app.location.MiscUtils;

import java.util.List;

public class LBAStatusResponseVO {
    private String code;
    private List<DeviceList> deviceList;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int httpStatus;

    public String getCode() {
        return code;
    }


    public List<DeviceList> getDeviceList() {
        return deviceList;
    }

    public int getHttpStatus() {
        return httpStatus;
    }






    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceList(List<DeviceList> deviceList) {
        this.deviceList = deviceList;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LBAStatusResponseVO{httpStatus=");
        builder.append(this.httpStatus);
        builder.append(", code='");
        builder.append(this.code);
        builder.append('\'');
        builder.append(", deviceList=");
        builder.append(this.deviceList);
        builder.append('}');
        return builder.toString();
    }

    public static class DeviceList {
        private String deviceId;
        private String parentDevice;
        private String state;
        private String userId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getParentDevice() {
            return parentDevice;
        }

        public String getState() {
            return state;
        }

        public String getUserId() {
            return userId;
        }



        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setParentDevice(String parentDevice) {
            this.parentDevice = parentDevice;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }


        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("DeviceList{deviceId='");
            // Each field is swapped for the text null when unset before being appended; a missing
            // userId gives, for example, DeviceList{deviceId='d1', userId='null', ...}.
            String value = this.deviceId;
            String nullText = "null";
            if (value == null) {
                value = nullText;
            }

            builder.append(value);
            builder.append('\'');
            builder.append(", userId='");
            value = this.userId;
            if (value == null) {
                value = nullText;
            }

            builder.append(value);
            builder.append('\'');
            builder.append(", state='");
            value = this.state;
            if (value == null) {
                value = nullText;
            }

            builder.append(value);
            builder.append('\'');
            builder.append(", parentDevice='");
            // The same null substitution, written as an if/else for parentDevice.
            if (this.parentDevice != null) {
                value = this.parentDevice;
            } else {
                value = nullText;
            }

            // The last value and the closing quote and brace are passed to
            // MiscUtils.appendTwoStrings, and its return value becomes this method's result.
            return MiscUtils.appendTwoStrings(builder, value, "'}");
        }
    }
}
