/*
 * Shows a consent dialog for the last-location option on top of the FMMAgreement activity, in one
 * of two layouts chosen by mode. show() calls setupViews to inflate and wire the content view,
 * then buildDialog to wrap that view with a message, a cancel button and a cancel handler. It then
 * adds a positive button and hands the builder to showDialog, which creates and shows the
 * SheetDialog. onCheckBoxChanged keeps the check boxes in step and enables the positive button
 * only while the agree-all box is checked. recordAgreement stores the agreement time, returns
 * RESULT_OK with the launching intent and finishes the activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.elvevio.LinkTransformFilter;
import app.sheet.SheetDialogBuilder;

import com.samsung.android.fmm.common.account.DSMAgreementReport;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.R;
import com.sec.dsm.system.FMMAgreement;

import app.dialog.DialogParams;
import ui.SheetDialog;

import java.util.TimeZone;
import java.util.regex.Pattern;

public class LocationAgreementDialog {

    /**
     * Host activity; it supplies strings, resources, the layout inflater and the setResult and
     * finish calls used in recordAgreement.
     */
    public final FMMAgreement activity;
    // 0 shows the two consent rows, any other value shows the summary text instead
    public final int mode;
    /**
     * Inflated in setupViews and handed to the dialog in buildDialog, so setupViews must run
     * first; it is null until then.
     */
    public View contentView;
    /**
     * Set in showDialog; onCheckBoxChanged reads its positive button, so that method must not run
     * before showDialog has set this field.
     */
    public SheetDialog dialog;
    // checking or clearing it does the same to the two other boxes
    public CheckBox agreeAllBox;
    public CheckBox agreeLocationBox;
    public CheckBox agreeUsageBox;
    public TextView messageText;
    public TextView termsText;
    public TextView privacyText;
    public TextView summaryText;
    public TextView linkText;
    public final FmmLogger logger;
    /**
     * Attached to the three check boxes themselves and built with second argument 0, while
     * rowClickListener uses 1 and is attached to the surrounding row layouts.
     */
    public final CheckBoxClickListener checkListener;
    public final CheckBoxClickListener rowClickListener;

    public LocationAgreementDialog(FMMAgreement activity, int mode) {
        this.mode = mode;
        this.logger = new FmmLogger("LastLocation Agreement");
        this.contentView = null;
        this.checkListener = new CheckBoxClickListener(this, 0);
        this.rowClickListener = new CheckBoxClickListener(this, 1);
        this.activity = activity;
        this.dialog = null;
    }

    /**
     * Both branches build the same views and message and differ only in the code passed to the
     * positive button's DialogClickListener: 2 for mode 0 and 3 otherwise.
     */
    public void show() {
        switch (this.mode) {
            case 0:
                setupViews();
                SheetDialogBuilder builder = buildDialog(R.string.content_view_line_1);
                builder.setPositiveButton(R.string.agree, new DialogClickListener(2, this));
                showDialog(this.activity, builder);
                return;
            default:
                setupViews();
                SheetDialogBuilder builder2 = buildDialog(R.string.content_view_line_1);
                builder2.setPositiveButton(R.string.agree, new DialogClickListener(3, this));
                showDialog(this.activity, builder2);
                return;
        }

    }

    /**
     * Inflates the content layout and binds every view field, then configures them per mode in
     * four passes: visibility, text, links and row click handlers. Text must be set before links,
     * because in mode 0 the link patterns are compiled from the texts just set.
     */
    public final void setupViews() {
        Activity activity = this.activity;
        LayoutInflater systemService = (LayoutInflater) activity.getSystemService("layout_inflater");
        if (systemService != null) {
            this.contentView = systemService.inflate(R.layout.last_location_agreement_content_view, null);
        }

        this.agreeAllBox = (CheckBox) this.contentView.findViewById(R.id.checkbox_agree_all);
        this.agreeLocationBox = (CheckBox) this.contentView.findViewById(R.id.checkbox_location);
        this.agreeUsageBox = (CheckBox) this.contentView.findViewById(R.id.checkbox_usage);
        this.termsText = (TextView) this.contentView.findViewById(R.id.textview_terms);
        this.privacyText = (TextView) this.contentView.findViewById(R.id.textview_terms1);
        this.summaryText = (TextView) this.contentView.findViewById(R.id.agree_summary_text);
        this.messageText = (TextView) this.contentView.findViewById(R.id.doze_mode_message_all);
        this.linkText = (TextView) this.contentView.findViewById(R.id.link_text);
        // All three boxes share one listener, even in the summary mode where two of them are
        // hidden.
        this.agreeLocationBox.setOnClickListener(this.checkListener);
        this.agreeUsageBox.setOnClickListener(this.checkListener);
        this.agreeAllBox.setOnClickListener(this.checkListener);
        switch (this.mode) {
            case 0:
                this.agreeLocationBox.setVisibility(View.VISIBLE);
                this.agreeUsageBox.setVisibility(View.VISIBLE);
                this.termsText.setVisibility(View.VISIBLE);
                this.privacyText.setVisibility(View.VISIBLE);
                this.summaryText.setVisibility(View.GONE);
                break;
            // Summary mode keeps only the agree-all row visible and shows the combined terms in
            // summaryText.
            default:
                this.agreeLocationBox.setVisibility(View.GONE);
                this.agreeUsageBox.setVisibility(View.GONE);
                this.termsText.setVisibility(View.GONE);
                this.privacyText.setVisibility(View.GONE);
                this.summaryText.setVisibility(View.VISIBLE);
                this.contentView.findViewById(R.id.location_agreement_line2).setVisibility(View.GONE);
                this.contentView.findViewById(R.id.location_agreement_line1).setVisibility(View.GONE);
                break;
        }
        switch (this.mode) {
            case 0:
                bindTexts();
                break;
            default:
                TextView textSummaryText = this.summaryText;
                // The two terms strings are joined with a single space.
                textSummaryText.setText(activity.getString(R.string.doze_mode_last_location_tos_1) + " " + activity.getString(R.string.doze_mode_last_location_tos_2));
                // %n puts the platform line separator between title and content, the same format
                // bindTexts uses.
                this.messageText.setText(String.format("%s%n%s", new Object[]{activity.getString(R.string.item_doze_mode_balance_and_lowest_title), activity.getString(R.string.item_doze_mode_balance_and_lowest_content)}));
                break;
        }
        switch (this.mode) {
            case 0:
                LocationInfoUrlFilter urlFilter = new LocationInfoUrlFilter();
                // The pattern is the view's whole current text, so the entire label becomes the
                // link; the terms link has no transform filter, while the privacy link rewrites
                // its URL through LocationInfoUrlFilter.
                Linkify.addLinks(this.termsText, Pattern.compile(this.termsText.getText().toString()), null, null, null);
                Linkify.addLinks(this.privacyText, Pattern.compile(this.privacyText.getText().toString()), null, null, urlFilter);
                break;
            default:
                // The link text here comes from a string resource referenced by raw id, and
                // LinkTransformFilter turns the match into the target URL.
                Linkify.addLinks(this.linkText, Pattern.compile(activity.getString(2131820725)), null, null, new LinkTransformFilter(2, this));
                break;
        }
        switch (this.mode) {
            // Taps anywhere on a row go through rowClickListener; in summary mode only the
            // agree-all row is wired.
            case 0:
                ((LinearLayout) this.contentView.findViewById(R.id.location_agreement_line1)).setOnClickListener(this.rowClickListener);
                ((LinearLayout) this.contentView.findViewById(R.id.location_agreement_line2)).setOnClickListener(this.rowClickListener);
                ((LinearLayout) this.contentView.findViewById(R.id.location_agreement_all)).setOnClickListener(this.rowClickListener);
                // In mode 0, termsText also gets its own click handler on top of its link.
                this.termsText.setOnClickListener(new ViewClickHandler(0, this));
                break;
            default:
                ((LinearLayout) this.contentView.findViewById(R.id.location_agreement_all)).setOnClickListener(this.rowClickListener);
                break;
        }
    }

    /**
     * Sets the mode 0 texts: the message as title and content on two lines, the terms and privacy
     * labels wrapped in <u> so they render underlined, and the more-info link text.
     */
    private void bindTexts() {
        TextView message = this.messageText;
        Object[] args = new Object[2];
        FMMAgreement agreement = this.activity;

        args[0] = agreement.getString(R.string.item_doze_mode_balance_and_lowest_title);
        args[1] = agreement.getString(R.string.item_doze_mode_balance_and_lowest_content);
        message.setText(String.format("%s%n%s", args));
        TextView terms = this.termsText;

        Resources resources = agreement.getResources();
        String label = resources.getString(R.string.txt_granular_tos2);
        // The label is inserted into HTML unescaped, so any markup in the string resource is
        // parsed too.
        Spanned underlined = Html.fromHtml("<u>" + label + "</u>", Html.FROM_HTML_MODE_LEGACY);
        terms.setText(underlined);
        TextView privacy = this.privacyText;
        resources = agreement.getResources();
        label = resources.getString(R.string.txt_granular_privacy_policy);
        // Flag 0 is the value of FROM_HTML_MODE_LEGACY, so both labels are parsed the same way.
        underlined = Html.fromHtml("<u>" + label + "</u>", 0);
        privacy.setText(underlined);
        TextView link = this.linkText;
        link.setText(R.string.txt_more_info);
    }

    /**
     * Creates a builder holding the given message and the current contentView, with a cancel
     * button and a cancel listener that both route back to this dialog; callers add the positive
     * button themselves.
     */
    public final SheetDialogBuilder buildDialog(int messageId) {
        SheetDialogBuilder builder = new SheetDialogBuilder(this.activity);
        // The fields are written directly on the builder's params object, which is cast to
        // DialogParams.
        DialogParams params = (DialogParams) builder.params;
        params.message = params.context.getText(messageId);
        params.view = this.contentView;
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(0, this));
        params.onCancelListener = new DialogCancelHandler(0, this);
        return builder;
    }

    /**
     * Keeps the agree-all box consistent with the two individual boxes. Example: with location
     * checked and usage unchecked, checking usage makes both checked, so agree-all becomes
     * checked; unchecking location again clears agree-all. The positive button ends up enabled
     * exactly when agree-all is checked.
     */
    public final void onCheckBoxChanged(CheckBox box) {
        if (box.getId() == R.id.checkbox_agree_all) {
            if (agreeAllBox.isChecked()) {
                agreeLocationBox.setChecked(true);
                agreeUsageBox.setChecked(true);
            } else {
                agreeLocationBox.setChecked(false);
                agreeUsageBox.setChecked(false);
                agreeAllBox.setChecked(false);
            }
        } else {
            if (agreeLocationBox.isChecked() && agreeUsageBox.isChecked()) {
                agreeAllBox.setChecked(true);
            } else if (agreeAllBox.isChecked()) {
                agreeAllBox.setChecked(false);
            }
        }
        // This dereferences dialog, so it relies on showDialog having run.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.agreeAllBox.isChecked());
    }

    /**
     * Stores the agreement time and returns RESULT_OK; when openReport is true, it also launches
     * DSMAgreementReport before finishing.
     */
    public final void recordAgreement(boolean openReport) {
        FMMAgreement agreement = this.activity;

        try {
            // The offset of this GMT zone is zero, so the stored value is the current epoch
            // milliseconds written as a decimal string.
            TimeZone timeZone = TimeZone.getTimeZone("GMT0");
            long now = System.currentTimeMillis();
            int offset = timeZone.getOffset(now);
            String agreementTime = String.valueOf(now - (long) offset);
            // Written through PrefUtil under the key last_agreement_time, using the application
            // context.
            PrefUtil.putString(agreement.getApplicationContext(), false, "last_agreement_time", agreementTime);
            Intent resultIntent = agreement.getIntent();
            // The launching intent is handed back as the result data.
            agreement.setResult(Activity.RESULT_OK, resultIntent);
            if (openReport) {
                Intent reportIntent = new Intent(agreement, DSMAgreementReport.class);
                // The report activity starts in a new task, and its intent carries the HOME
                // category.
                reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                reportIntent.addCategory("android.intent.category.HOME");
                agreement.startActivity(reportIntent);
            }
            this.logger.debug("User agree for last location option on");
        } catch (Exception e) {
            this.logger.logException(e);
        }
        // finish runs outside the try, so the activity closes even when an earlier step threw,
        // possibly with no result set.
        agreement.finish();
    }

    /**
     * Dismisses and drops any dialog still held, so only one is referenced at a time. Then it
     * creates the new one, attaches the show listener, applies dark-mode text colours and shows
     * it.
     */
    public final void showDialog(FMMAgreement fmmAgreement, SheetDialogBuilder builder) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

        this.dialog = builder.create();
        this.dialog.setOnShowListener(new DialogShowListener(this));
        // In dark mode the bound text views are forced to white; each one is null-checked first.
        if (DeviceUtil.isDarkMode(fmmAgreement)) {
            if (this.messageText != null) {
                this.messageText.setTextColor(Color.WHITE);
            }

            if (this.termsText != null) {
                this.termsText.setTextColor(Color.WHITE);
            }

            if (this.privacyText != null) {
                this.privacyText.setTextColor(Color.WHITE);
            }

            if (this.summaryText != null) {
                this.summaryText.setTextColor(Color.WHITE);
            }
        }

        // Failures from refresh or show are logged rather than thrown, and dialog stays set to the
        // created instance.
        try {
            this.dialog.refresh();
            this.dialog.show();
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
