/*
 * A screen for entering a six-digit PIN, one EditText per digit. The activity listens to text, key
 * and focus events on all six fields. Focus changes set currentIndex, and text changes move focus
 * forward and enable the confirm button once six characters are present. The delete key clears the
 * field or steps back. SetUpButtonListener handles the reset and confirm buttons. previousValue
 * and the description text are kept across recreation through instance state. The window is
 * secure, and the side margins follow the screen scale factor.
 */
package com.samsung.android.fmm.settings.elvevio;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountUtil;

import app.http.DeferredCallback;

import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import androidx.appcompat.app.AppCompatActivity;

public class ElveVioSetUpActivity extends AppCompatActivity implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {
    public static final int DEFAULT_INDEX = 0;
    public Context appContext;
    /**
     * The 0 to 5 position of the digit field that last gained focus. onFocusChange writes it, and
     * afterTextChanged and onKey read it.
     */
    public int currentIndex;
    public Button confirmButton;
    /**
     * The six fields in on-screen order. getPinCode and the focus steps index into this array.
     */
    public EditText[] pinDigits;
    /**
     * Null at start, saved on recreation, and restored only when not empty.
     */
    public String previousValue;
    public final FmmLogger logger = new FmmLogger("ElveVioSetUpActivity");
    public EditText pinDigit1;
    public EditText pinDigit2;
    public EditText pinDigit3;
    public EditText pinDigit4;
    public EditText pinDigit5;
    public EditText pinDigit6;
    public RelativeLayout pinContainer;
    public TextView descriptionText;

    /**
     * Clears all six fields and focuses the first. Each cleared field fires afterTextChanged,
     * which disables confirm because the PIN is then shorter than six.
     */
    public static void resetPin(ElveVioSetUpActivity elveVioSetUpActivity) {
        elveVioSetUpActivity.getClass();
        elveVioSetUpActivity.logger.debug("Reset pin : true");
        for (EditText editText : elveVioSetUpActivity.pinDigits) {
            editText.setText("");
        }
        elveVioSetUpActivity.pinDigit1.requestFocus();
    }

    /**
     * Joins the fields' text in order, e.g. fields 1,2,3,4,5,6 give "123456". Empty fields add
     * nothing, so a partly filled PIN comes out shorter.
     */
    public final String getPinCode() {
        this.logger.debug("getPinCode");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(this.pinDigits[i].getText());
        }
        return sb.toString();
    }

    /**
     * Each side margin is (1 - scale) / 2 of the screen width. For example, scale 0.5 on a 1080 px
     * screen gives 0.25 * 1080 = 270 px per side, and scale 1 gives 0.
     */
    public final void updatePinContainerMargins() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        int margin = (int) (((1.0f - FmmSettingUtil.getScreenScaleFactor(this.appContext)) / 2.0f) * displayMetrics.widthPixels);
        layoutParams.setMargins(margin, 0, margin, 0);
        this.pinContainer.setLayoutParams(layoutParams);
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        this.logger.debug("afterTextChanged : " + this.currentIndex);
        boolean isComplete = getPinCode().length() == 6;
        Button button = this.confirmButton;
        if (button != null) {
            button.setEnabled(isComplete);
            if (isComplete) {
                this.confirmButton.requestFocus();
            }
        }
        int index = this.currentIndex;
        // The last field (index 5) never advances, so after the usual left-to-right entry the
        // confirm button keeps focus.
        if (index + 1 < 6 && !this.pinDigits[index].getText().toString().isEmpty()) {
            this.pinDigits[this.currentIndex + 1].requestFocus();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Width changes on rotation, so the margins are computed again from the new metrics.
        updatePinContainerMargins();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no offline PIN is needed, nothing below runs, and none of the fields are set.
        if (!DeviceUtil.isOfflinePinRequired(getApplicationContext())) {
            finish();
            return;
        }
        this.previousValue = null;
        // FLAG_SECURE: keep the PIN screen out of screenshots
        getWindow().setFlags(8192, 8192);
        setContentView(R.layout.elvevio_pin_setup);
        this.pinContainer = (RelativeLayout) findViewById(R.id.pin_container);
        applyWindowInsets();
        if (DeviceUtil.isTabletDevice()) {
            ((TextView) findViewById(R.id.pin_info_title)).setText(R.string.pin_info_title_tablet);
        }
        this.descriptionText = (TextView) findViewById(R.id.pin_description_text);
        ((TextView) findViewById(R.id.pin_policy_description)).setText("*" + getText(AccountUtil.isLegacyOneUiRegion() ? R.string.pin_policy_description_legacy : R.string.pin_policy_description));
        getSupportActionBar().setTitle(getString(R.string.pin_setup_title));
        this.appContext = getApplicationContext();
        this.currentIndex = 0;
        this.pinDigit1 = (EditText) findViewById(R.id.pin_digit_1);
        this.pinDigit2 = (EditText) findViewById(R.id.pin_digit_2);
        this.pinDigit3 = (EditText) findViewById(R.id.pin_digit_3);
        this.pinDigit4 = (EditText) findViewById(R.id.pin_digit_4);
        this.pinDigit5 = (EditText) findViewById(R.id.pin_digit_5);
        EditText editText = (EditText) findViewById(R.id.pin_digit_6);
        this.pinDigit6 = editText;
        // The sixth field is read into a local first; the array holds the same six references as
        // the separate fields.
        this.pinDigits = new EditText[]{this.pinDigit1, this.pinDigit2, this.pinDigit3, this.pinDigit4, this.pinDigit5, editText};
        for (int i = 0; i < 6; i++) {
            EditText digit = this.pinDigits[i];
            digit.setBackgroundResource(R.drawable.pin_digit_background);
            digit.setTransformationMethod(new PasswordMaskTransformation());
        }
        try {
            this.logger.info("setTouchArea");
            View view = (View) this.pinDigit1.getParent();
            if (view != null) {
                // View.post defers the callback to a later pass on the main thread, after the
                // parent is attached. Any failure is only logged.
                view.post(new DeferredCallback(this, 8, view));
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
        ((Button) findViewById(R.id.pin_reset_button)).setOnClickListener(new SetUpButtonListener(this, 0));
        Button button = (Button) findViewById(R.id.pin_confirm_button);
        this.confirmButton = button;
        button.setOnClickListener(new SetUpButtonListener(this, 1));
        // Starts disabled; only afterTextChanged turns it on, when the PIN reaches six characters.
        this.confirmButton.setEnabled(false);
        for (EditText digit : this.pinDigits) {
            digit.addTextChangedListener(this);
            digit.setOnKeyListener(this);
            digit.setOnFocusChangeListener(this);
            // Each field gets its own editor action listener, while the activity itself handles
            // text, key and focus for all six.
            digit.setOnEditorActionListener(new EditorActionListener(this));
        }
        FmmSettingUtil.configureDisplayCutoutModeEdges(getWindow());
        updatePinContainerMargins();
        // This mode is kept when touch exploration is on, and the branch below replaces it
        // otherwise.
        int softInputMode = 15;
        boolean isTouchExplorationEnabled = ((AccessibilityManager) getSystemService("accessibility")).isTouchExplorationEnabled();
        this.logger.debug("talkback enabled : " + isTouchExplorationEnabled);
        // without TalkBack, focus the first digit and show the keyboard
        if (!isTouchExplorationEnabled) {
            this.pinDigit1.requestFocus();
            softInputMode = 36;
        }
        getWindow().setSoftInputMode(softInputMode);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Both the field losing focus and the one gaining it report here. The loser reports first,
        // so currentIndex ends on the gaining field. An id outside the six leaves it unchanged.
        int id = view.getId();
        if (id == R.id.pin_digit_1) {
            this.currentIndex = 0;
        } else if (id == R.id.pin_digit_2) {
            this.currentIndex = 1;
        } else if (id == R.id.pin_digit_3) {
            this.currentIndex = 2;
        } else if (id == R.id.pin_digit_4) {
            this.currentIndex = 3;
        } else if (id == R.id.pin_digit_5) {
            this.currentIndex = 4;
        } else if (id == R.id.pin_digit_6) {
            this.currentIndex = 5;
        }
        // Select-all on focus lets the next key typed replace the digit already in the field.
        this.pinDigits[this.currentIndex].setSelectAllOnFocus(true);
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // 67: KEYCODE_DEL, clears the current digit or steps back to the previous one
        if (keyEvent.getAction() == 0 && keyCode == 67) {
            int index = this.currentIndex;
            // On the first field nothing is done here, and the EditText's own delete handling
            // applies.
            if (index > 0) {
                if (!TextUtils.isEmpty(this.pinDigits[index].getText())) {
                    this.pinDigits[this.currentIndex].setText("");
                } else {
                    // For example, with currentIndex 3 and field 4 empty, field 3 is cleared and
                    // focused. The focus change then sets currentIndex to 2.
                    this.pinDigits[this.currentIndex - 1].setText("");
                    this.pinDigits[this.currentIndex - 1].setSelectAllOnFocus(true);
                    this.pinDigits[this.currentIndex - 1].requestFocus();
                }
            }
        }
        // Returning false lets the EditText still process the key itself after the handling above.
        return false;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Runs after onCreate, so a restored non-empty value replaces the null set there.
        if (!TextUtils.isEmpty(bundle.getString("previousValue"))) {
            this.previousValue = bundle.getString("previousValue");
        }
        String string = bundle.getString("descriptionState");
        this.descriptionText.setText(string);
        // The text colour follows the restored text: the error colour when it is the PIN mismatch
        // message, the description colour otherwise.
        if (TextUtils.equals(string, getString(R.string.pin_mismatch))) {
            this.descriptionText.setTextColor(this.appContext.getColor(R.color.pin_error_text_color));
        } else {
            this.descriptionText.setTextColor(this.appContext.getColor(R.color.pin_description_text_color));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("previousValue", this.previousValue);
        bundle.putString("descriptionState", this.descriptionText.getText().toString());
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Only on API 30 and up, and only when the body layout exists. The window then draws behind
     * the system bars. One callback object both animates and applies the system-bar, cutout and
     * keyboard insets for the body. The footer gets its own animation callback.
     */
    public final void applyWindowInsets() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pin_setup_body);
        if (Build.VERSION.SDK_INT >= 30 && linearLayout != null) {
            getWindow().setDecorFitsSystemWindows(false);
            insets.InsetsAnimationCallback insetsAnimationCallback = new insets.InsetsAnimationCallback(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(), WindowInsets.Type.ime());
            linearLayout.setWindowInsetsAnimationCallback(insetsAnimationCallback);
            linearLayout.setOnApplyWindowInsetsListener(insetsAnimationCallback);
            LinearLayout footerLayout = (LinearLayout) findViewById(R.id.pin_setup_footer);
            footerLayout.setWindowInsetsAnimationCallback(new insets.InsetsAnimationCallbackExt(footerLayout, WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout(), WindowInsets.Type.ime()));
        }
    }
}
