package app.message;

import android.os.BaseBundle;
import android.os.Debug;
import android.os.PersistableBundle;

import mcf.support.McfLogger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message with a service id, device addresses and text contents, built either locally or from a
 * PersistableBundle.
 */
public final class McfMessage
{


    public final int serviceId;

    public final int messageNet;

    public final String deviceBleAddress;

    public final String deviceAddress;

    public final String contents;

    /**
     * Stays null when contents are missing, empty or not valid JSON, and always with the first
     * constructor.
     */
    public JSONObject contentsJson;

    public final boolean needResponse;


    /**
     * The bleAddress argument is stored in deviceAddress. deviceBleAddress stays null.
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
        this.serviceId = ((BaseBundle)bundle).getInt("serviceID", 0);
        this.messageNet = ((BaseBundle)bundle).getInt("messageNet", 0);
        this.deviceBleAddress = ((BaseBundle)bundle).getString("deviceBleAddr", null);
        this.deviceAddress = ((BaseBundle)bundle).getString("deviceAddr", null);
        this.contents = ((BaseBundle)bundle).getString("contents", null);
        // Parsing runs only for non-empty contents. A JSONException is logged, and the raw
        // contents are still kept.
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
        String str1 = this.deviceAddress;
        if (str1 != null) {
            // Outside development builds only a masked part of the address is shown.
            if (!vendor.Sem.isProductDev())
            {
                // A length above 16 keeps substring(12, 17) in range. For example,
                // "AA:BB:CC:DD:EE:FF" prints as "($m)EE:FF", and shorter addresses print null.
                if (str1.length() > 16) {
                    str1 = "($m)" + str1.substring(12, 17);
                } else {
                    str1 = null;
                }
            }
        } else {
            str1 = null;
        }
        String str2 = null;
        if (this.deviceBleAddress != null)
        {
            if (vendor.Sem.isProductDev()) {
                str2 = this.deviceBleAddress;
            } else if (this.deviceBleAddress.length() > 16) {
                str2 = "($m-ble)" + this.deviceBleAddress.substring(12, 17);
            }
        }
        // Raw contents appear only on development builds.
        return new StringBuilder("McfMessage { i=").append(this.serviceId).append(", n=").append(this.messageNet).append("', bt=").append(str1)
                .append("', ble=").append(str2).append('\'').append(vendor.Sem.isProductDev() ? ", j=" + this.contents + "'" : "")
                .append('}').toString();
    }

}
