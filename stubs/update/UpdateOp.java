// Stand-in for recyclerview's AdapterHelper.UpdateOp under a renamed package (the merged adapter-helper branch of
// com/samsung/android/fme/plugin/FmmBackupManager keeps a Preference as payload); library branch, no job runs through it.
package update;

import androidx.preference.Preference;

public class UpdateOp {
    public int cmd;
    public int positionStart;
    public int itemCount;
    public Preference payload;
}
