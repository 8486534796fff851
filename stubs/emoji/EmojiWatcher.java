// Stand-in for emoji2's EmojiTextWatcher under a renamed name (emoji branch of uta/UnknownTagDbHandler).
package emoji;

import android.widget.EditText;

public class EmojiWatcher {
    public boolean enabled = true;
    public androidx.emoji2.text.EmojiCompat.InitCallback initListener;
    public EditText editText;

    public static void processOnEnable(EditText editText, int loadState) {
    }
}
