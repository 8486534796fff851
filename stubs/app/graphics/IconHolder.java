// Stand-in for androidx.core's IconCompat under a renamed name: a bitmap icon.
package app.graphics;

import android.graphics.Bitmap;

public class IconHolder {
    public final int type;
    public Bitmap bitmap;

    public IconHolder(int type) {
        this.type = type;
    }
}
