/*
 * Assembles server base URLs and host names at class load from fixed host stems, a shared domain
 * suffix and Base64-decoded fragments. domainSuffix is built first and is appended to every host
 * except ospServerHost. diveHost, uploadHost and hostPrefix are likewise set before the values
 * that reuse them. That makes the assignment order in the static block what keeps those fields
 * from being read while still null through their qualified names. Dev, staging and production
 * variants differ only by a "dev-" or "stg-" prefix on the same host.
 */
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
        // This holds the same literal that is decoded inline for domainSuffix, and it is decoded
        // again for authHost.
        String encodedSuffix = "Y24=";

        StringBuilder sb = new StringBuilder();
        // The leading dot lets domainSuffix follow a host stem directly.
        sb.append(".");
        sb.append(new String(Base64.decode("Y24=", Base64.NO_WRAP), StandardCharsets.UTF_8));
        domainSuffix = sb.toString();

        StringBuilder serverHostBuilder = new StringBuilder();
        serverHostBuilder.append("locator.example");
        serverHostBuilder.append(findmy.ble.ServerUrls.domainSuffix);

        // Concatenation calls the builder's toString, so the three base URLs share one host and
        // differ only in their prefix.
        devServerBase = "https://dev-" + serverHostBuilder;
        devAppServerUrl = findmy.ble.ServerUrls.devServerBase + "/app2web.do";
        stagingServerBase = "https://stg-" + serverHostBuilder;
        stagingAppServerUrl = findmy.ble.ServerUrls.stagingServerBase + "/app2web.do";
        prodServerBase = "https://" + serverHostBuilder;
        prodAppServerUrl = findmy.ble.ServerUrls.prodServerBase + "/app2web.do";
        StringBuilder diveHostBuilder = new StringBuilder();
        diveHostBuilder.append("mg.cloud.example");
        diveHostBuilder.append(findmy.ble.ServerUrls.domainSuffix);
        diveHost = diveHostBuilder.toString();

        StringBuilder devDiveHostBuilder = new StringBuilder();
        devDiveHostBuilder.append("dev-");
        devDiveHostBuilder.append(findmy.ble.ServerUrls.diveHost);
        devDiveHost = devDiveHostBuilder.toString();

        StringBuilder devDiveUrlBuilder = new StringBuilder();
        devDiveUrlBuilder.append("https://");
        devDiveUrlBuilder.append(findmy.ble.ServerUrls.devDiveHost);
        devDiveUrl = devDiveUrlBuilder.toString();
        StringBuilder diveUrlBuilder = new StringBuilder();
        diveUrlBuilder.append("https://");
        diveUrlBuilder.append(findmy.ble.ServerUrls.diveHost);
        diveUrl = diveUrlBuilder.toString();
        StringBuilder uploadHostBuilder = new StringBuilder();
        uploadHostBuilder.append("up.cloud.example");
        uploadHostBuilder.append(findmy.ble.ServerUrls.domainSuffix);
        uploadHost = uploadHostBuilder.toString();
        // The three upload URLs pass the same host and path to MiscUtils.concatStrings and differ
        // only in their first argument.
        devUploadUrl = MiscUtils.concatStrings("https://dev-", findmy.ble.ServerUrls.uploadHost, "/v1/sup");
        stagingUploadUrl = MiscUtils.concatStrings("https://stg-", findmy.ble.ServerUrls.uploadHost, "/v1/sup");
        uploadUrl = MiscUtils.concatStrings("https://", findmy.ble.ServerUrls.uploadHost, "/v1/sup");

        StringBuilder dmHostBuilder = new StringBuilder();
        dmHostBuilder.append("dm.cloud.example");
        dmHostBuilder.append(findmy.ble.ServerUrls.domainSuffix);
        dmHost = dmHostBuilder.toString();

        StringBuilder authHostBuilder = new StringBuilder();
        authHostBuilder.append("-auth2.accounts.example");
        authHostBuilder.append(findmy.ble.ServerUrls.domainSuffix);
        // The decoded suffix text goes in front of a stem that starts with a dash and ends with
        // domainSuffix, so the decoded value appears at both the start and the end of authHost.
        authHost = new String(Base64.decode(encodedSuffix, Base64.NO_WRAP), StandardCharsets.UTF_8) + authHostBuilder.toString();

        StringBuilder accountUrlBuilder = new StringBuilder();
        accountUrlBuilder.append("https://signin.example");
        accountUrlBuilder.append(findmy.ble.ServerUrls.domainSuffix);
        accountUrl = accountUrlBuilder.toString();

        // hostPrefix must be assigned before ospServerHost, which reads it through the qualified
        // name.
        hostPrefix = new String(Base64.decode(encodedHostPrefix, Base64.NO_WRAP), StandardCharsets.UTF_8);

        StringBuilder ospServerHostBuilder = new StringBuilder();
        ospServerHostBuilder.append(".authserver.example");
        // Unlike the other hosts, ospServerHost gets no domainSuffix; it is just the decoded
        // prefix followed by a fixed stem.
        ospServerHost = findmy.ble.ServerUrls.hostPrefix + ospServerHostBuilder.toString();
    }
}
