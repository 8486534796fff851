// Stand-in for androidx.core's AccessibilityViewCommand under the renamed name that the merged
// app.sheet.SheetDialogBuilder implements (bottom sheet accessibility actions): performs a command on a view.
package app.state;

import android.view.View;

public interface StateListener {

    boolean onClick(View view);
}
