// Stand-in for androidx.preference's PreferenceViewHolder under its R8 name in the vendor-forked
// preference library: hands on to the real view holder.
package androidx.preference.ext;

import android.view.View;

import androidx.preference.PreferenceViewHolder;

public class z_2 {

    public final PreferenceViewHolder holder;

    public z_2(PreferenceViewHolder holder) {
        this.holder = holder;
    }

    /** findViewById on the preference's row. */
    public View r(int id) {
        return this.holder.findViewById(id);
    }
}
