/*
 * A D_2 subclass that can swap its button tint for a four-state ColorStateList built from three
 * theme color attributes. setUseMaterialThemeColors stores the flag and applies that list or
 * clears the tint. onAttachedToWindow applies the list again when the flag is set but no tint is
 * present. getMaterialThemeColorsTintList builds the list on first use and keeps it in
 * materialThemeColorsTintList for later calls.
 */
package R1;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import o.D_2;

public final class a_2 extends D_2 {
	public static final int[][] ENABLED_CHECKED_STATES;
	
	static {
		// ColorStateList takes the first row whose states all match, and a negative id means that
		// state must be absent. The four rows therefore cover every enabled and checked
		// combination exactly once.
		ENABLED_CHECKED_STATES = new int[][]{ {android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
	}
	
	public ColorStateList materialThemeColorsTintList;
	
	public boolean useMaterialThemeColors;

	public a_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The themed list goes back on only when no tint is set, so a tint applied some other way
		// is kept.
		if (this.useMaterialThemeColors && getButtonTintList() == null) {
			setUseMaterialThemeColors(true);
		}
	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		if (useMaterialThemeColors) {
			setButtonTintList(getMaterialThemeColorsTintList());
		} else {
			setButtonTintList(null);
		}
	}
	
	// Builds the tint list once and caches it.
	private ColorStateList getMaterialThemeColorsTintList() {
		if (this.materialThemeColorsTintList == null) {
			int[] iArr = new int[4];
			int checkedColor = p4.a_2.t(this, 2130903306);
			int uncheckedColor = p4.a_2.t(this, 2130903325);
			int baseColor = p4.a_2.t(this, 2130903348);
			// The alphas 1.0, 0.54, 0.38 and 0.38 follow the row order of ENABLED_CHECKED_STATES.
			// Both disabled rows get the same value.
			iArr[0] = p4.a_2.H(baseColor, 1.0F, checkedColor);
			iArr[1] = p4.a_2.H(baseColor, 0.54F, uncheckedColor);
			iArr[2] = p4.a_2.H(baseColor, 0.38F, uncheckedColor);
			iArr[3] = p4.a_2.H(baseColor, 0.38F, uncheckedColor);
			this.materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, iArr);
		}

		return this.materialThemeColorsTintList;
	}
}
