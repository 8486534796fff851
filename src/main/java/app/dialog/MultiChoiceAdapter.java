package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The adapter of a dialog's multi-choice item list: each row shows its checked state. */
public class MultiChoiceAdapter extends ArrayAdapter<CharSequence> {
    private final DialogParams params;
    private final ListView listView;

    public MultiChoiceAdapter(DialogParams params, Context context, int resource, CharSequence[] items, ListView listView) {
        super(context, resource, android.R.id.text1, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        boolean[] checked = this.params.checkedItems;
        if (checked != null && checked[position]) {
            this.listView.setItemChecked(position, true);
        }
        return view;
    }
}
