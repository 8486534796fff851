/*
 * Message record built either directly from an address, a service id and a content string, or
 * unpacked from a PersistableBundle by fixed keys. The bundle constructor also tries to parse the
 * contents as JSON into contentsJson, and on a parse error it logs and leaves that field null.
 * toString masks both addresses unless the device reports a development build, and only on such
 * builds includes the raw contents.
 */
package app.message;

import android.os.BaseBundle;
import android.os.Debug;
import android.os.PersistableBundle;

import mcf.support.McfLogger;
import org.json.JSONException;
import org.json.JSONObject;

public final class McfMessage
{


    public final int serviceId;

    public final int messageNet;

    public final String deviceBleAddress;

    public final String deviceAddress;

    public final String contents;

    public JSONObject contentsJson;

    public final boolean needResponse;


    /**
     * The given address goes into deviceAddress, not deviceBleAddress; messageNet is 0,
     * needResponse is false, and contentsJson is left unparsed (null).
     */
    public McfMessage(String bleAddress, int serviceId, String contents)
    {
        this.serviceId = serviceId;
        this.messageNet = 0;
        this.deviceBleAddress = null;
        this.deviceAddress = bleAddress;
        this.contents = contents;
        this.needResponse = false;

    }

    public McfMessage(PersistableBundle bundle)
    {
        // Missing keys fall back to defaults: 0 for the ints, null for the strings and false for
        // needResponse.
        this.serviceId = ((BaseBundle)bundle).getInt("serviceID", 0);
        this.messageNet = ((BaseBundle)bundle).getInt("messageNet", 0);
        this.deviceBleAddress = ((BaseBundle)bundle).getString("deviceBleAddr", null);
        this.deviceAddress = ((BaseBundle)bundle).getString("deviceAddr", null);
        this.contents = ((BaseBundle)bundle).getString("contents", null);
        // Null or empty contents skip parsing, so contentsJson is null in those cases as well as
        // after a JSONException.
        if ((this.contents != null) && (this.contents.length() > 0)) {
            try
            {
                this.contentsJson = new JSONObject(this.contents);
            }
            catch (JSONException localJSONException)
            {
                McfLogger.logError("McfMessage", "McfMessage ", localJSONException.getMessage());
            }
        }
        this.needResponse = ((BaseBundle)bundle).getBoolean("needResponse", false);

    }

    @Override
    public final String toString()
    {
        String shownBtAddress = this.deviceAddress;
        if (shownBtAddress != null) {
            // Outside development builds only a masked part of the address is shown.
            if (!vendor.Sem.isProductDev())
            {
                // The length check guarantees substring(12, 17) is in range; for example
                // "AA:BB:CC:DD:EE:FF" (17 characters) is shown as "($m)EE:FF", while any string of
                // 16 characters or fewer is hidden as null.
                if (shownBtAddress.length() > 16) {
                    shownBtAddress = "($m)" + shownBtAddress.substring(12, 17);
                } else {
                    shownBtAddress = null;
                }
            }
        } else {
            shownBtAddress = null;
        }
        String shownBleAddress = null;
        if (this.deviceBleAddress != null)
        {
            // The BLE address follows the same rule with a "($m-ble)" prefix, and it prints as
            // null when 16 characters or shorter outside development builds.
            if (vendor.Sem.isProductDev()) {
                shownBleAddress = this.deviceBleAddress;
            } else if (this.deviceBleAddress.length() > 16) {
                shownBleAddress = "($m-ble)" + this.deviceBleAddress.substring(12, 17);
            }
        }
        return new StringBuilder("McfMessage { i=").append(this.serviceId).append(", n=").append(this.messageNet).append("', bt=").append(shownBtAddress)
                .append("', ble=").append(shownBleAddress).append('\'').append(vendor.Sem.isProductDev() ? ", j=" + this.contents + "'" : "")
                .append('}').toString();
    }

}
