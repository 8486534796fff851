package findmy.ble;

import app.location.MiscUtils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class ServerUrls {
    public static final String accountUrl;
    public static final String authHost;
    public static final String devAppServerUrl;
    public static final String devDiveHost;
    public static final String devDiveUrl;
    public static final String devServerBase;
    public static final String devUploadUrl;
    public static final String diveHost;
    public static final String diveUrl;
    public static final String dmHost;
    public static final String domainSuffix;
    public static final String ospServerHost;
    public static final String prodAppServerUrl;
    public static final String prodServerBase;
    public static final String hostPrefix;
    public static final String stagingAppServerUrl;
    public static final String stagingServerBase;
    public static final String stagingUploadUrl;
    public static final String uploadHost;
    public static final String uploadUrl;

    static {
        // Host parts are stored Base64-encoded and decoded at class load
        String encodedHostPrefix = "Y2hu";
        String encodedSuffix = "Y24=";

        // domainSuffix is a dot followed by the decoded value, and every host below ends with it.
        StringBuilder sb = new StringBuilder();
        sb.append(".");
        sb.append(new String(Base64.decode("Y24=", Base64.NO_WRAP), StandardCharsets.UTF_8));
        domainSuffix = sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append("locator.example");
        sb2.append(findmy.ble.ServerUrls.domainSuffix);

        devServerBase = "https://dev-" + sb2;
        devAppServerUrl = findmy.ble.ServerUrls.devServerBase + "/app2web.do";
        stagingServerBase = "https://stg-" + sb2;
        stagingAppServerUrl = findmy.ble.ServerUrls.stagingServerBase + "/app2web.do";
        prodServerBase = "https://" + sb2;
        prodAppServerUrl = findmy.ble.ServerUrls.prodServerBase + "/app2web.do";
        StringBuilder sb3 = new StringBuilder();
        sb3.append("mg.cloud.example");
        sb3.append(findmy.ble.ServerUrls.domainSuffix);
        diveHost = sb3.toString();

        StringBuilder sb4 = new StringBuilder();
        sb4.append("dev-");
        sb4.append(findmy.ble.ServerUrls.diveHost);
        devDiveHost = sb4.toString();

        StringBuilder sb5 = new StringBuilder();
        sb5.append("https://");
        sb5.append(findmy.ble.ServerUrls.devDiveHost);
        devDiveUrl = sb5.toString();
        StringBuilder sb6 = new StringBuilder();
        sb6.append("https://");
        sb6.append(findmy.ble.ServerUrls.diveHost);
        diveUrl = sb6.toString();
        StringBuilder sb7 = new StringBuilder();
        sb7.append("up.cloud.example");
        sb7.append(findmy.ble.ServerUrls.domainSuffix);
        uploadHost = sb7.toString();
        // The dev, staging and production upload URLs differ only in the scheme prefix passed in.
        devUploadUrl = MiscUtils.concatStrings("https://dev-", findmy.ble.ServerUrls.uploadHost, "/v1/sup");
        stagingUploadUrl = MiscUtils.concatStrings("https://stg-", findmy.ble.ServerUrls.uploadHost, "/v1/sup");
        uploadUrl = MiscUtils.concatStrings("https://", findmy.ble.ServerUrls.uploadHost, "/v1/sup");

        StringBuilder sb8 = new StringBuilder();
        sb8.append("dm.cloud.example");
        sb8.append(findmy.ble.ServerUrls.domainSuffix);
        dmHost = sb8.toString();

        StringBuilder sb9 = new StringBuilder();
        sb9.append("-auth2.accounts.example");
        sb9.append(findmy.ble.ServerUrls.domainSuffix);
        // This decodes encodedSuffix, the same literal used for domainSuffix, so authHost both
        // starts and ends with that decoded text.
        authHost = new String(Base64.decode(encodedSuffix, Base64.NO_WRAP), StandardCharsets.UTF_8) + sb9.toString();

        StringBuilder sb10 = new StringBuilder();
        sb10.append("https://signin.example");
        sb10.append(findmy.ble.ServerUrls.domainSuffix);
        accountUrl = sb10.toString();

        // hostPrefix must be assigned before ospServerHost reads it, or the host would begin with
        // "null".
        hostPrefix = new String(Base64.decode(encodedHostPrefix, Base64.NO_WRAP), StandardCharsets.UTF_8);

        StringBuilder sb11 = new StringBuilder();
        sb11.append(".authserver.example");
        ospServerHost = findmy.ble.ServerUrls.hostPrefix + sb11.toString();
    }
}
