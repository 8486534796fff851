/*
 * A single Consumer whose type picks one of three behaviours: logging a WearableStatusItem,
 * tagging an UnknownTagSearchVO with followUtaDevice set to "Y" in its arguments JSON, or turning
 * a reversing ScaleAnimator back toward full scale.
 */
package com.samsung.android.fme.plugin;

import android.animation.ValueAnimator;

import app.animation.ScaleAnimator;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fme.uta.FmeSupportUnknownTagService;

import java.util.function.Consumer;

import org.json.JSONObject;

public final class SwitchConsumer implements Consumer {
    // Selects which of the bundled consumer bodies runs.
    public final int type;

    public SwitchConsumer(int type) {
        this.type = type;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                FmeSupportService.LOG.verbose("getWearableInfoCore : " + ((WearableStatusItem) obj));
                return;
            case 1:
                UnknownTagSearchVO unknownTagSearchVO = (UnknownTagSearchVO) obj;
                try {
                    JSONObject arguments = new JSONObject();
                    arguments.put("followUtaDevice", "Y");
                    // The arguments become the string {"followUtaDevice":"Y"}, replacing any
                    // earlier value; a JSON failure is logged and the object is left unchanged.
                    unknownTagSearchVO.setArguments(arguments.toString());
                    return;
                } catch (Exception e) {
                    FmeSupportUnknownTagService.LOG.exception(e);
                    return;
                }
            default:
                ScaleAnimator scaleAnimator = (ScaleAnimator) obj;
                // Only an animation that is currently reversing is redirected; in every other
                // state nothing happens.
                if (scaleAnimator.isAnimating() && scaleAnimator.reversing) {
                    scaleAnimator.reversing = false;
                    ValueAnimator valueAnimator = scaleAnimator.animator;
                    if (valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The start value is read after cancel, so the new 350 ms animation begins
                    // where the old one stopped and ends at 1.0.
                    valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 1.0f);
                    valueAnimator.setDuration(350L);
                    valueAnimator.setInterpolator(ScaleAnimator.interpolatorOut);
                    valueAnimator.start();
                    return;
                }
                return;
        }
    }
}
