// Stands for an emoji2/appcompat text-view helper (renamed); library branch of a merged class (app/receiver/AttestationConstants kind 15), no job runs through it.
package text;

import android.widget.TextView;

public class TextViewHolder {
    public final TextView view;

    public TextViewHolder(TextView view) {
        this.view = view;
    }
}
