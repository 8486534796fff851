package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** Records the checked state of a clicked multi-choice item and tells the multi-choice listener. */
public class MultiChoiceClickHandler implements AdapterView.OnItemClickListener {
    private final DialogParams params;
    private final ListView listView;
    private final DialogController controller;

    public MultiChoiceClickHandler(DialogParams params, ListView listView, DialogController controller) {
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean checked = this.listView.isItemChecked(position);
        if (this.params.checkedItems != null) {
            this.params.checkedItems[position] = checked;
        }
        this.params.multiChoiceListener.onClick(this.controller.dialog, position, checked);
    }
}
