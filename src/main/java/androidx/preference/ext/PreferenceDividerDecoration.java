/*
 * Draws the preference list's decorations onto the canvas before the rows: a divider strip under
 * each eligible row, rounded-corner shapes around rows, and a rounded edge around the list's
 * padded area. Every setting comes from the owning PreferenceFragment, which fills divider,
 * dividerHeight and showLastDivider in onCreateView and owns the corner drawers and padding values
 * read here. Per-row flags come from each child's PreferenceViewHolder, so a child with any other
 * holder type gets neither a divider nor corners.
 */
package androidx.preference.ext;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ActionKey;
import recycler.ItemDecoration;

public final class PreferenceDividerDecoration extends ItemDecoration {
    /**
     * When null, the divider branch in onDraw is skipped entirely; dividerHeight is then unused.
     */
    public Drawable divider;
    public int dividerHeight;
    /**
     * Source of decorationsEnabled, the corner drawers and the padding values; the fragment in
     * turn holds this decoration in its dividerDecoration field.
     */
    public final PreferenceFragment fragment;
    /**
     * Decides whether the last attached child gets a divider below it, since that child has no
     * following row to consult; onCreateView overwrites this default from a theme attribute.
     */
    public boolean showLastDivider;

    public PreferenceDividerDecoration(PreferenceFragment preferenceFragment) {
        this.fragment = preferenceFragment;
        this.showLastDivider = true;
    }

    // Draws the dividers between preferences and the rounded corners around them.
    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        boolean drawDivider;
        // Only attached children are visited, so "last" below means last on screen, not last in
        // the adapter.
        int childCount = recyclerView.getChildCount();
        int left = recyclerView.getPaddingLeft();
        // Dividers span the list's width minus its left and right padding.
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        PreferenceFragment preferenceFragment = this.fragment;
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            ActionKey viewHolder = recyclerView.getChildViewHolder(childAt);
            PreferenceViewHolder preferenceViewHolder = null;
            if (viewHolder instanceof PreferenceViewHolder) {
                preferenceViewHolder = (PreferenceViewHolder) viewHolder;
            }
            preferenceFragment.getResources().getConfiguration().getLayoutDirection();
            // getY includes the child's translation, so the divider follows a row that is being
            // moved or animated.
            int childTop = (int) childAt.getY();
            int height = childAt.getHeight() + childTop;
            if (this.divider != null) {
                ActionKey holder = recyclerView.getChildViewHolder(childAt);
                // A divider needs dividerAllowedBelow on this row and, unless this is the last
                // attached child, dividerAllowedAbove on the next one; for the last child
                // showLastDivider decides instead.
                if (!(holder instanceof PreferenceViewHolder) || !((PreferenceViewHolder) holder).dividerAllowedBelow) {
                    drawDivider = false;
                } else {
                    boolean allowed = this.showLastDivider;
                    int indexOfChild = recyclerView.indexOfChild(childAt);
                    if (indexOfChild < recyclerView.getChildCount() - 1) {
                        ActionKey nextHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(indexOfChild + 1));
                        allowed = (nextHolder instanceof PreferenceViewHolder) && ((PreferenceViewHolder) nextHolder).dividerAllowedAbove;
                    }
                    drawDivider = allowed;
                }
                if (drawDivider) {
                    // The strip starts at the row's bottom edge; for a row at y 100 with height 48
                    // and dividerHeight 2 it covers 148 to 150.
                    int dividerBottom = this.dividerHeight + height;
                    this.divider.setBounds(left, height, right, dividerBottom);
                    this.divider.draw(canvas);
                }
            }
            // drawCorners gates corner drawing per row, and subheaderCorners picks the header
            // drawer instead of the ordinary row drawer; both are told which corners to round from
            // the holder.
            if (preferenceFragment.decorationsEnabled && preferenceViewHolder != null && preferenceViewHolder.drawCorners) {
                if (preferenceViewHolder.subheaderCorners) {
                    preferenceFragment.headerDecor.setRoundedCorners(preferenceViewHolder.roundedCorners);
                    corner.SubheaderRoundedCorner subheaderCorner = preferenceFragment.headerDecor;
                    subheaderCorner.getClass();
                    float translationY = childAt.getTranslationY();
                    int cornerTop = childAt.getTop();
                    int cornerLeft = childAt.getLeft();
                    int cornerRight = childAt.getWidth() + childAt.getLeft();
                    int cornerBottom = childAt.getHeight() + cornerTop;
                    // A translated row uses its rounded visual position instead of its layout
                    // position, so the corners stay with the moving row.
                    if (translationY != 0.0f) {
                        cornerLeft = Math.round(childAt.getX());
                        cornerTop = Math.round(childAt.getY());
                        int translatedBottom = Math.round(childAt.getY()) + childAt.getHeight();
                        cornerRight = Math.round(childAt.getX()) + childAt.getWidth();
                        cornerBottom = translatedBottom;
                    }
                    subheaderCorner.bounds.set(cornerLeft, cornerTop, cornerRight, cornerBottom);
                    subheaderCorner.drawSubheaderCorner(canvas);
                } else {
                    preferenceFragment.verticalDividerDecor.setRoundedCorners(preferenceViewHolder.roundedCorners);
                    corner.RoundedCorner roundedCorner = preferenceFragment.verticalDividerDecor;
                    roundedCorner.getClass();
                    float translationY = childAt.getTranslationY();
                    int cornerTop = childAt.getTop();
                    int cornerLeft = childAt.getLeft();
                    int cornerRight = childAt.getWidth() + childAt.getLeft();
                    int cornerBottom = childAt.getHeight() + cornerTop;
                    // The canvas is saved before the optional sub-pixel translate and restored
                    // after drawing, so the offset never carries over to the next child.
                    int saveCount = canvas.save();
                    if (translationY != 0.0f) {
                        int roundedX = Math.round(childAt.getX());
                        int roundedY = Math.round(childAt.getY());
                        float x = childAt.getX() - roundedX;
                        // For getY 100.3, roundedY is 100 and dy is 0.8.
                        float dx = x + 0.5f;
                        float dy = (childAt.getY() - roundedY) + 0.5f;
                        int translatedBottom = Math.round(childAt.getY()) + childAt.getHeight();
                        int translatedRight = Math.round(childAt.getX()) + childAt.getWidth();
                        // Shift the canvas by the sub-pixel part of the child's translation.
                        canvas.translate(dx, dy);
                        cornerLeft = roundedX;
                        cornerTop = roundedY;
                        cornerRight = translatedRight;
                        cornerBottom = translatedBottom;
                    }
                    roundedCorner.bounds.set(cornerLeft, cornerTop, cornerRight, cornerBottom);
                    roundedCorner.drawRoundedCorner(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }
        // After all rows, one rounded edge is drawn over the whole clip area, inset by the
        // fragment's resolved padding; bottomDividerDecor is only created in onCreateView under
        // this same flag.
        if (preferenceFragment.decorationsEnabled) {
            corner.RoundedCorner bottomCorner = preferenceFragment.bottomDividerDecor;
            int paddingLeft = preferenceFragment.paddingLeft;
            int paddingTop = preferenceFragment.paddingTop;
            int paddingRight = preferenceFragment.paddingRight;
            int paddingBottom = preferenceFragment.paddingBottom;
            bottomCorner.getClass();
            bottomCorner.insets = androidx.core.graphics.Insets.of(paddingLeft, paddingTop, paddingRight, paddingBottom);
            canvas.getClipBounds(bottomCorner.bounds);
            bottomCorner.drawRoundedCorner(canvas);
        }
    }
}
