package app.welmenix;

import android.content.DialogInterface;

/** Cancel listener that does nothing / 아무 동작도 하지 않는 취소 리스너 */
public final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    /** No-op override / 빈 오버라이드 */
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
    }
}
