package app.welmenix;

import android.content.DialogInterface;

import com.samsung.android.fmm.common.util.AnalyticsUtil;

/** Sends a settings analytics event on click / 클릭 시 설정 분석 이벤트 전송 */
public final class LogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and button are ignored, so every click sends the same event.
        AnalyticsUtil.sendSettingAnalyticsData(21, 3);
    }
}
