// Stand-in for a material chip-container runnable under its renamed name (merged click branch of
// app.dialog.ViewClickHandler): re-lays out an expandable container after its state changed.
package app.chip.support;

import com.google.android.material.chip.SeslExpandableContainer;

public class ExpandRunnable implements Runnable {

    private final SeslExpandableContainer container;
    public final int kind;

    public ExpandRunnable(SeslExpandableContainer container, int kind) {
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.container.requestLayout();
    }
}
