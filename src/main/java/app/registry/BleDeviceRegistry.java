package app.registry;

import com.android.volley.Response;

import app.actionbar.ActionBarHelper;
import app.tag.TagHandler;

import com.samsung.android.fmm.common.util.DebugLogger;

import org.json.JSONObject;

/**
 * Success listener of TagHandler's asynchronous tracker requests: the reply text is parsed,
 * decrypted by the handler and given to the request's callback.
 */
public final class BleDeviceRegistry implements Response.Listener<Object> {
    public TagHandler handler;
    public ActionBarHelper callback;

    @Override
    public void onResponse(Object response) {
        DebugLogger logger = (DebugLogger) this.handler.primary;
        try {
            String text = response == null ? "" : response.toString();
            JSONObject reply = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject decrypted = this.handler.decryptResponse(reply);
            this.callback.onResponse(decrypted != null ? decrypted : reply);
        } catch (Exception e) {
            logger.exception(e);
            this.callback.resetState();
        }
    }
}
