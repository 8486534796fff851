/*
 * Audio focus callback for the ring service that only logs. The three loss variants share one
 * debug message and a gain gets another, both carrying the raw focus code. Playback is neither
 * paused nor resumed here, and any other focus code is ignored silently.
 */
package app.fold;

import android.media.AudioManager;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final DSMRingMyMobileService service;

    public AudioFocusListener(DSMRingMyMobileService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        FmmLogger logger = service.logger;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                logger.debug("AUDIOFOCUS_LOSS : " + focusChange);
                return;
            case AudioManager.AUDIOFOCUS_GAIN:
                logger.debug("AUDIOFOCUS_GAIN : " + focusChange);
                return;
        }
    }
}
