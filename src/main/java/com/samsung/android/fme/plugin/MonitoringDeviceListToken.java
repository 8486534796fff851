/*
 * Gson TypeToken subclass whose getType() yields the parameterized type List<MonitoringDevice>.
 */
package com.samsung.android.fme.plugin;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class MonitoringDeviceListToken extends TypeToken<List<MonitoringDevice>> {
    public MonitoringDeviceListToken() {
    }
}
