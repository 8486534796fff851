// Stand-in for the vendor settings SDK's DynamicMenuData: one menu entry that an app shows in the
// device's Settings (key, title, summary, switch state, visibility).
package com.samsung.android.settings.external;

import android.os.Bundle;

public class DynamicMenuData {

    private final Bundle data;

    DynamicMenuData(Bundle data) {
        this.data = data;
    }

    public String getKey() {
        return this.data.getString("key");
    }

    /** The entry as the bundle that Settings reads. */
    public Bundle toBundle() {
        return new Bundle(this.data);
    }

    public static class Builder {

        private final Bundle data;

        public Builder() {
            this.data = new Bundle();
        }

        public Builder(DynamicMenuData from) {
            this.data = from == null ? new Bundle() : new Bundle(from.data);
        }

        public Builder setKey(String key) {
            this.data.putString("key", key);
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.data.putInt("titleRes", titleRes);
            return this;
        }

        public Builder setSummary(String summary) {
            this.data.putString("summary", summary);
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.data.putBoolean("checked", checked);
            return this;
        }

        public Builder setColorPrimaryDark(boolean colorPrimaryDark) {
            this.data.putBoolean("colorPrimaryDark", colorPrimaryDark);
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.data.putBoolean("visible", visible);
            return this;
        }

        public DynamicMenuData build() {
            return new DynamicMenuData(new Bundle(this.data));
        }
    }
}
