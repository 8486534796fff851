/*
 * A registration callback that ignores both success and failure replies and passes only its int
 * code to PolicyClientBase.
 */
package app.push;

import app.policy.PolicyClientBase;

import org.json.JSONObject;

public final class NoOpRegisterCallback extends PolicyClientBase {
    @Override
    public final void receiveFailResult(JSONObject jSONObject, int i) {
    }

    @Override
    public final void receiveSuccessResult(JSONObject jSONObject, int i) {
    }

    public NoOpRegisterCallback(int i) {
        super(i);
    }
}
