package app.dialog;

import android.view.View;
import android.widget.AdapterView;

/** Tells the item listener which item was clicked and closes the dialog unless it is single-choice. */
public class ItemClickHandler implements AdapterView.OnItemClickListener {
    private final DialogParams params;
    private final DialogController controller;

    public ItemClickHandler(DialogParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.params.itemClickListener.onClick(this.controller.dialog, position);
        if (!this.params.isSingleChoice) {
            this.controller.dialog.dismiss();
        }
    }
}
