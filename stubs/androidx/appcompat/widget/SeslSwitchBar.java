// Stand-in for the vendor-forked appcompat widget SeslSwitchBar: a bar with a label, a progress
// indicator and a SwitchCompat, whose listeners hear each change of the switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import widget.OnSwitchChangeListener;

public class SeslSwitchBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /** The switch listeners. */
    public final ArrayList<OnSwitchChangeListener> a = new ArrayList<>();
    /** The switch. */
    public final SwitchCompat b;
    /** String resource of the label while checked. */
    public int k;
    /** String resource of the label while unchecked. */
    public int l;
    private final TextView label;
    private final ProgressBar progressBar;

    public SeslSwitchBar(Context context) {
        this(context, null);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.label = new TextView(context);
        addView(this.label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        this.progressBar = new ProgressBar(context);
        this.progressBar.setVisibility(View.GONE);
        addView(this.progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.b = new SwitchCompat(context);
        addView(this.b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.b.setOnCheckedChangeListener(this);
        setOnClickListener(v -> this.b.toggle());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setTextViewLabelAndBackground(isChecked);
        for (OnSwitchChangeListener listener : new ArrayList<>(this.a)) {
            listener.onSwitchChanged(this.b, isChecked);
        }
    }

    public void setChecked(boolean checked) {
        this.b.setChecked(checked);
    }

    public SwitchCompat getSwitch() {
        return this.b;
    }

    public boolean isChecked() {
        return this.b.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.b.setEnabled(enabled);
        this.label.setEnabled(enabled);
    }

    /** Shows the label that belongs to the given state. */
    public void setTextViewLabelAndBackground(boolean checked) {
        int resId = checked ? this.k : this.l;
        if (resId != 0) {
            this.label.setText(resId);
        }
        setActivated(checked);
    }

    /** The text that accessibility reads for the switch. */
    public void setSessionDescription(String description) {
        this.b.setContentDescription(description);
    }

    public void setProgressBarVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
