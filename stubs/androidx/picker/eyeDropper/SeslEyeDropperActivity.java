// Stand-in for the vendor-forked picker's SeslEyeDropperActivity: a screen that picks a color from a view.
package androidx.picker.eyeDropper;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SeslEyeDropperActivity extends AppCompatActivity {

    /** The picked screen image. */
    public Bitmap C;
    /** The view the color is picked from. */
    public View E;
    /** The picked color. */
    public int K;
}
