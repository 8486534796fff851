/*
 * Binder interface whose three callbacks each deliver a result flag and a Bundle, for
 * RLControlFMM, required consent and access token calls.
 */
package app.fmm.ipc;

import android.os.Bundle;
import android.os.IInterface;

public interface IResultCallback extends IInterface {
    // 호출결과 콜백 메소드
    public void onReceiveRLControlFMM(int type, boolean result, Bundle data);
    public void onReceiveRequiredConsent(int type, boolean result, Bundle data);
    public void onReceiveAccessToken(boolean result, Bundle data);

}
