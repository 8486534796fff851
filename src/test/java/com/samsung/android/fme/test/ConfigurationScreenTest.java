package com.samsung.android.fme.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.fme.plugin.UnknownTagDbHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The developer configuration screen: the server picked and the unknown-tag debug settings
 * are saved on confirmation, and the app service is told to change its server domain.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationScreenTest {

    @Test
    public void savedSettingsPointAppAtPickedServerAndSetUnknownTagOptions() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtil.setPref(app, false, "uta_scan_rate", "20");
        FmmConfigurationActivity activity = Robolectric.buildActivity(FmmConfigurationActivity.class).setup().get();
        assertTrue("saved scan rate shown", ((RadioButton) activity.findViewById(R.id.scan_rate_20)).isChecked());

        ((RadioButton) activity.findViewById(R.id.server_stg)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.scan_rate_50)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.scan_time_2_5)).setChecked(true);
        ((Switch) activity.findViewById(R.id.plugin_toggle)).setChecked(true);
        ((EditText) activity.findViewById(R.id.inputCount)).setText("1"); // below the floor of 2
        ((Switch) activity.findViewById(R.id.use_uts)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.level_medium)).setChecked(true);
        activity.findViewById(R.id.open_location_map).performClick(); // ActionClickListener 4: "register" the settings
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("confirmation dialog", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("stg-mg.service.example", PrefUtil.getStringPref(app, "mg_prop_domain", true));
        assertEquals("50", PrefUtil.getString(app, "uta_scan_rate", false));
        assertEquals("2.5", PrefUtil.getString(app, "uta_scan_time", false));
        assertEquals("2", PrefUtil.getString(app, "uta_finding_count", false));
        assertEquals(-75, PrefUtil.getInt(app, "uta_rssi_value"));
        assertTrue(UnknownTagDbHandler.getInstance(app).isUtaEnabled());
        Intent told = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ("CHANGE_SERVER_DOMAIN".equals(i.getAction())) {
                told = i;
            }
        }
        assertNotNull("FmmService told of the new domain", told);
        assertTrue(activity.isFinishing());
    }
}
