// Stand-in for androidx-preference's ListPreferenceDialogFragmentCompat (R8-renamed) that only the library branch
// (selector != 0) of com.samsung.android.fmm.application.DialogClickListener uses: K0 = clicked entry, J0 = button clicked.
package j0;

public class f_2 {

    public int K0;
    public int J0;
}
