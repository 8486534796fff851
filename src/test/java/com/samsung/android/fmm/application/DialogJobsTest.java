package com.samsung.android.fmm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.settings.biometric.BiometricPromptCheckActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioSetUpActivity;
import com.samsung.android.fme.plugin.ElveVioMainActivity;
import com.samsung.android.fmm.settings.elvevio.ElveVioSubFragment;
import com.sec.dsm.system.FMMAgreement;
import com.sec.dsm.system.FMMCommonDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The offline-finding PIN, the biometric gate, guardian verification, agreement screens, and the service's clients. */
@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void click(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("dialog shown", dialog);
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void enterPin(ElveVioSetUpActivity screen, String pin) {
        int[] ids = {R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4, R.id.pin_digit_5, R.id.pin_digit_6};
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        }
        ((Button) screen.findViewById(R.id.pin_confirm_button)).performClick();
    }

    private ElveVioSetUpActivity openPinScreen() {
        // The offline-finding screen's encryption settings: "reset PIN" asks the account app to confirm the
        // password, then opens the reset dialog by its action.
        Settings.Secure.putInt(app.getContentResolver(), "offline_finding_e2e", 1);
        PrefUtil.putString(app, false, "E2E_REG_DATE", "2026-01-02 10:00:00");
        ElveVioMainActivity host = Robolectric.buildActivity(ElveVioMainActivity.class).setup().get();
        ElveVioSubFragment sub = (ElveVioSubFragment) host.getSupportFragmentManager().findFragmentById(R.id.elvevio_sub_fragment);
        sub.findPreference("offline_finding_e2e_reset").performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP", confirm.intent.getAction());
        shadowOf(host).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.fmm.action.ElveVioE2EResetDialog", reset.getAction());
        ResolveInfo found = app.getPackageManager().resolveActivity(reset, 0);
        assertNotNull("reset dialog declared for its action", found);
        assertEquals(ElveVioResetPinDialog.class.getName(), found.activityInfo.name);
        ElveVioResetPinDialog dialog = Robolectric.buildActivity(ElveVioResetPinDialog.class, reset).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isFinishing());
        Intent setUp = shadowOf(app).getNextStartedActivity();
        assertEquals(ElveVioSetUpActivity.class.getName(), setUp.getComponent().getClassName());
        shadowOf(app).clearStartedServices(); // the settings window's own region check
        return Robolectric.buildActivity(ElveVioSetUpActivity.class, setUp).setup().get();
    }

    /** Reset dialog, then six digits twice: the new PIN goes to the offline-finding config service. */
    @Test
    public void resetPinEnteredTwiceRegistersTheKeyPair() {
        ElveVioSetUpActivity screen = openPinScreen();
        enterPin(screen, "482916");
        assertNull("no key yet after the first entry", shadowOf(app).getNextStartedService());
        enterPin(screen, "482916");

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.samsung.android.fme.DVCE_REG_KEYPAIR_ACTION", service.getAction());
        assertEquals("com.samsung.android.fme.elvevio.ElveVioConfigService", service.getComponent().getClassName());
        assertEquals("482916", service.getStringExtra("pin"));
        assertTrue(service.getBooleanExtra("needDisable", false));
        assertTrue(screen.isFinishing());
    }

    /** PIN rules: a second entry that differs starts over; the dialog's cancel opens nothing. */
    @Test
    public void mismatchedPinStartsOverAndCancelOpensNothing() {
        ElveVioSetUpActivity screen = openPinScreen();
        enterPin(screen, "482916");
        enterPin(screen, "111111");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(2131820963), ((android.widget.TextView) screen.findViewById(R.id.pin_description_text)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.pin_digit_1)).getText().toString());
        assertFalse(screen.isFinishing());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened on the way here
        }
        ElveVioResetPinDialog dialog = Robolectric.buildActivity(ElveVioResetPinDialog.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dialog.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Without mandatory biometrics the gate answers at once; with them it waits for the prompt. */
    @Test
    public void biometricGateBeforeUnregistration() {
        Intent request = new Intent().putExtra("action", "com.samsung.android.fme.DVCE_UNREG_ACTION");
        Activity gate = Robolectric.buildActivity(BiometricPromptCheckActivity.class, request).setup().get();
        assertTrue(gate.isFinishing());
        Intent result = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.fme.FME_DVCE_REG_RESULT", result.getAction());
        assertFalse(result.getBooleanExtra("result", true));

        shadowOf(app).clearBroadcastIntents();
        Settings.Secure.putInt(app.getContentResolver(), "mandatory_biometrics", 1);
        gate = Robolectric.buildActivity(BiometricPromptCheckActivity.class, request).setup().get();
        assertFalse("stays behind the prompt", gate.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    /** The guardian agrees in the dialog, verifies on the account web page, and the deep link back sends alert 16. */
    @Test
    public void guardianVerificationSendsAlert16() throws Exception {
        Activity dialog = Robolectric.buildActivity(UserVerifyDialog.class, new Intent().putExtra("type", 2)).setup().get();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isFinishing());
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals("VERIFY_GUARDIAN_FROM_SA", verify.getAction());
        assertEquals(UserVerificationResultHandler.class.getName(), verify.getComponent().getClassName());

        Robolectric.buildActivity(UserVerificationResultHandler.class, verify).setup();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String state = browser.getData().getQueryParameter("state");
        assertTrue(state, state.startsWith("LSTLOC") && state.length() == 32);
        assertTrue(browser.getData().getPath().endsWith("/userVerifyServiceGate"));

        String code = new JSONObject().put("result", "true").put("familyName", "Kim").put("givenName", "Minsu")
                .put("birthDate", "19700101").toString();
        // the browser opens the return address with code and state; the link resolves to the handler
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getData().getQueryParameter("redirect_uri")).buildUpon()
                .appendQueryParameter("code", code).appendQueryParameter("state", state).build()).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(back, 0);
        assertNotNull("return link reaches the app", handler);
        assertEquals(UserVerificationResultHandler.class.getName(), handler.activityInfo.name);
        assertTrue(handler.activityInfo.exported);
        Robolectric.buildActivity(UserVerificationResultHandler.class, back).setup();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "send_last_location", 0));
        Intent alert = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getIntExtra("type", -1) == 16) alert = i;
        }
        assertNotNull("alert 16 requested", alert);
        JSONObject body = new JSONObject(alert.getStringExtra("alert"));
        assertEquals("LAST_LOCATION", body.getString("opType"));
        assertEquals("19700101", body.getString("birthDate"));
    }

    /** Guardian verification rules: a deep link with another state, or an expired one, does nothing. */
    @Test
    public void deepLinkWithWrongOrExpiredStateIsIgnored() throws Exception {
        PrefUtil.putString(app, false, "USER_VERIFY_STATE", "LSTLOCabcdefghijklmnopqrstuvwxyz");
        PrefUtil.putString(app, false, "USER_VERIFY_STATE_TIME", String.valueOf(System.currentTimeMillis()));
        String code = new JSONObject().put("result", "true").toString();
        for (String state : new String[]{"LSTLOCzzzzzzzzzzzzzzzzzzzzzzzzzz", "LSTLOCabcdefghijklmnopqrstuvwxyz"}) {
            Robolectric.buildActivity(UserVerificationResultHandler.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fmmverify://verified").buildUpon().appendQueryParameter("code", code)
                            .appendQueryParameter("state", state).build())).setup();
            PrefUtil.putString(app, false, "USER_VERIFY_STATE_TIME", String.valueOf(System.currentTimeMillis() - 1_900_000L));
        }
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "send_last_location", 0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The agreement screens the settings open: last-location consent and the common confirm dialog. */
    @Test
    public void agreementScreensAnswerTheirCaller() {
        FMMAgreement off = Robolectric.buildActivity(FMMAgreement.class, new Intent()).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
        assertTrue(off.isFinishing());

        FMMAgreement on = Robolectric.buildActivity(FMMAgreement.class, new Intent().putExtra("switch_state", true)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(on).getResultCode());
        assertTrue(on.isFinishing());
        assertFalse(PrefUtil.getString(app, "last_agreement_time", false).isEmpty());

        int[][] cases = {{1011, DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK}, {1012, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_CANCELED},
                {1013, DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK}};
        for (int[] c : cases) {
            FMMCommonDialog dialog = Robolectric.buildActivity(FMMCommonDialog.class, new Intent().putExtra("requestCode", c[0])).setup().get();
            click(c[1]);
            assertEquals("request " + c[0], c[2], shadowOf(dialog).getResultCode());
            assertTrue(dialog.isFinishing());
        }
    }

    /** FmmService hands its own clients the running service; the stub services stop; the end-of-service notice closes on confirm. */
    @Test
    public void boundAndStubServices() {
        FmmService fmm = Robolectric.buildService(FmmService.class).create().get();
        assertSame(fmm, ((binder.ServiceBinder) fmm.onBind(new Intent())).service);
        UserpppService ppp = Robolectric.buildService(UserpppService.class).create().get();
        assertTrue(shadowOf(ppp).isStoppedBySelf());
        Activity ppDialog = Robolectric.buildActivity(UserpppDialog.class, new Intent().putExtra("type", "setting")).setup().get();
        assertTrue(ppDialog.isFinishing());

        Activity notice = Robolectric.buildActivity(UnlockEosDialog.class).setup().get();
        assertEquals(String.format(app.getString(R.string.fmm_eos_badge_title), app.getString(R.string.app_label)),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(notice.isFinishing());
    }
}
