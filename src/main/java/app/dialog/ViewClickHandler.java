/*
 * Shared click listener whose action code chooses both the target's type and what a click does.
 * Targets include agreement dialogs, expandable containers, text-field end icons, a color picker,
 * a dialog's check boxes and tab button groups. Each branch casts target to the type it expects,
 * so a handler built with a mismatched code and target throws ClassCastException on its first
 * click.
 */
package app.dialog;

import app.chip.support.ExpandRunnable;

import app.tablayout.OnTabClickListener;
import app.tablayout.TabButtonGroup;
import app.textfield.ClearTextEndIcon;
import app.textfield.PasswordToggleEndIcon;
import app.textfield.TextFieldEndIcon;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.picker3.widget.SeslColorPicker;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.model.view.ViewPagerAppBarView;
import com.google.android.material.chip.SeslExpandableContainer;
import com.google.android.material.datepicker.l_2;
import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.sec.dsm.system.FMMAgreementDetail;

import java.util.ArrayList;

public final class ViewClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ViewClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                LocationAgreementDialog locationAgreementDialog = (LocationAgreementDialog) obj;
                // Only the view with this id opens FMMAgreementDetail with urlType 0; any other
                // view in the dialog is ignored.
                if (view.getId() == 2131230908) {
                    Intent intent = new Intent(locationAgreementDialog.activity, FMMAgreementDetail.class);
                    intent.putExtra("urlType", 0);
                    locationAgreementDialog.activity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                SeslExpandableContainer seslExpandableContainer = (SeslExpandableContainer) obj;
                // Flips the container's e flag, calls a(), and posts an ExpandRunnable with action
                // 1, so that runnable runs later on the view's message queue.
                seslExpandableContainer.e = seslExpandableContainer.e ^ true;
                seslExpandableContainer.a();
                seslExpandableContainer.post(new ExpandRunnable(seslExpandableContainer, 1));
                return;
            case 2:
                ClearTextEndIcon clearTextEndIcon = (ClearTextEndIcon) obj;
                EditText editText = clearTextEndIcon.editText;
                // Without an EditText nothing happens; a null Editable skips the clear but still
                // refreshes the icon.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextEndIcon.refreshIconState();
                    return;
                }
                return;
            case 3:
                ((TextFieldEndIcon) obj).onIconClick();
                return;
            case 4:
                PasswordToggleEndIcon passwordToggleEndIcon = (PasswordToggleEndIcon) obj;
                EditText editText2 = passwordToggleEndIcon.editText;
                if (editText2 != null) {
                    // toggle between hidden and visible password, keeping the cursor
                    int selectionEnd = editText2.getSelectionEnd();
                    EditText editText3 = passwordToggleEndIcon.editText;
                    // Any transformation other than a password mask, including none, switches to
                    // hidden text; an existing mask is removed so the text shows.
                    if (editText3 == null || !(editText3.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleEndIcon.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggleEndIcon.editText.setTransformationMethod(null);
                    }
                    // The selection end read before the switch is put back; a negative value,
                    // which getSelectionEnd gives when there is no selection, is skipped.
                    if (selectionEnd >= 0) {
                        passwordToggleEndIcon.editText.setSelection(selectionEnd);
                    }
                    passwordToggleEndIcon.refreshIconState();
                    return;
                }
                return;
            case 5:
                // Clears focus from the picker's Q field only when that field is present.
                EditText editText4 = ((SeslColorPicker) obj).Q;
                if (editText4 != null) {
                    editText4.clearFocus();
                    return;
                }
                return;
            case 6:
                ((l_2) obj).W();
                throw null;
            case 7:
                ElveVioDialog elveVioDialog = (ElveVioDialog) obj;
                // Only CheckBox views reach syncCheckboxes; clicks on other views are dropped.
                if (view instanceof CheckBox) {
                    elveVioDialog.syncCheckboxes((CheckBox) view);
                    return;
                }
                return;
            default:
                // Every action above 7 falls through to this tab group branch.
                TabButtonGroup tabButtonGroup = (TabButtonGroup) obj;
                OnTabClickListener listener = tabButtonGroup.listener;
                if (listener != null) {
                    ArrayList buttons = tabButtonGroup.buttons;
                    // The clicked button's position in buttons becomes the pager page, so the
                    // third button selects page 2; a view not in the list gives -1.
                    int position = buttons.indexOf(view);
                    // The listener is cast to FmmDeviceInfo and its value to ViewPagerAppBarView,
                    // so tab clicks only work with a listener of that shape.
                    ViewPager2 viewpager = ((ViewPagerAppBarView) ((FmmDeviceInfo) listener).value).getViewpager();
                    if (viewpager != null) {
                        viewpager.setCurrentItem(position);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
