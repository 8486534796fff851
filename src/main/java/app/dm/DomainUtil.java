/*
 * Works out server hosts and full URLs for the app's current region and environment. The
 * host-style methods start from the URL held by ActivationSession, take its host, or fall back to
 * fixed hosts chosen partly by isSupportedCsc, and then let a non-empty mg_prop_domain preference
 * override the result. The URL-style methods switch on a region label such as "STG-US", which
 * parseRegion derives from that same session URL, or which the caller passes in. The class keeps
 * no state apart from its logger, and every result is computed again on each call.
 */
package app.dm;

import android.content.Context;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.net.URI;
import java.net.URISyntaxException;

import findmy.ble.CountryCodes;
import findmy.ble.ServerUrls;

public abstract class DomainUtil {
    public static final FmmLogger log = new FmmLogger("DomainUtil");

    /**
     * Returns false when countryCode equals any entry of CountryCodes.euCodes ignoring case, and
     * true otherwise, including when the list is empty; a null countryCode throws once the list
     * has an entry.
     */
    public static boolean isAllowedDomain(String countryCode) {
        boolean isAllowed = true;
        for (String s : CountryCodes.euCodes) {
            if (countryCode.equalsIgnoreCase(s)) {
                isAllowed = false;
                log.debug("Use eu domain : ".concat(countryCode));
                break;
            }
        }
        return isAllowed;
    }

    /**
     * With a session URL, the host comes from java.net.URI; on a parse error dmHost keeps the
     * whole URL string, and a URL with no scheme parses with a null host. Without a session URL,
     * the fixed host depends on isSupportedCsc.
     */
    public static String getDmDomain(Context context) {
        ActivationSession handler = ActivationSession.getInstance(context);
        String url = handler.getUrl();
        String dmHost = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                dmHost = new URI(url).getHost();
            } catch (URISyntaxException e) {
                log.logException(e);
            }
        } else if (isSupportedCsc())
            dmHost = ServerUrls.dmHost;
        else
            dmHost = "dm.locatorhub.example";

        // The preference is read with the true flag first and with false only when that value is
        // empty; a non-empty value wins over the session URL.
        String domain = PrefUtil.getStringPref(context, "mg_prop_domain", true);
        if (TextUtils.isEmpty(domain))
            domain = PrefUtil.getStringPref(context, "mg_prop_domain", false);

        // String.replace swaps every "mg" in the value, so "mg.host.example" becomes
        // "dm.host.example".
        if (!TextUtils.isEmpty(domain))
            dmHost = domain.replace("mg", "dm");

        return dmHost;
    }

    /** The host of the app's server as the domain settings give it (the same host as getDmDomain). */
    public static String getServerDomain(Context context) {
        return getDmDomain(context);
    }

    /** The base URL of the profile server (legal texts) on that host. */
    public static String getProfileUrl(String domain) {
        return "https://" + domain;
    }

    /**
     * PRD-US, PRD-EU and any unknown label fall to the default branch, and only there does
     * isPreviousCinURL matter: with no session URL, parseRegion gives "PRD-EU", and the result is
     * the web URL, or ServerUrls.prodAppServerUrl when the flag is true.
     */
    public static String getServerUrl(Context context, boolean isPreviousCinURL) {
        String url;

        String region = getRegion(context);

        switch (region) {
            case "PRD-CN":
                url = ServerUrls.prodAppServerUrl;
                break;
            case "STG-CN":
                url = ServerUrls.stagingAppServerUrl;
                break;
            case "DEV-CN":
                url = ServerUrls.devAppServerUrl;
                break;
            case "STG-US":
                url = "https://stg-us-web.finderweb.example/app2web.do";
                break;
            case "DEV-US":
                url = "https://dev-us-web.finderweb.example/app2web.do";
                break;
            case "STG-EU":
                url = "https://stg-web.finderweb.example/app2web.do";
                break;
            case "DEV-EU":
                url = "https://dev-web.finderweb.example/app2web.do";
                break;
            default:
                url = "https://web.finderweb.example/app2web.do";

                if (isPreviousCinURL)
                    url = ServerUrls.prodAppServerUrl;
                break;

        }

        return url;
    }

    /**
     * Same region table as getServerUrl but for base addresses without the path, and with no
     * previous-URL switch.
     */
    public static String getServerBaseUrl(String region) {
        String url;

        switch (region) {
            case "PRD-CN":
                url = ServerUrls.prodServerBase;
                break;
            case "STG-CN":
                url = ServerUrls.stagingServerBase;
                break;
            case "DEV-CN":
                url = ServerUrls.devServerBase;
                break;
            case "STG-US":
                url = "https://stg-us-web.finderweb.example";
                break;
            case "DEV-US":
                url = "https://dev-us-web.finderweb.example";
                break;
            case "STG-EU":
                url = "https://stg-web.finderweb.example";
                break;
            case "DEV-EU":
                url = "https://dev-web.finderweb.example";
                break;
            default:
                url = "https://web.finderweb.example";

                break;

        }

        return url;
    }

    /**
     * Reads the type-3 URL from the session while holding the session's monitor. Without it, a
     * non-null dmDomain selects diveHost only when it equals ServerUrls.ospServerHost, and a null
     * dmDomain leaves the choice to isSupportedCsc. The preference is then used unchanged, with no
     * "mg" replacement.
     */
    public static String getMgDomain(Context context, String dmDomain) {
        ActivationSession handler = ActivationSession.getInstance(context);
        String url;
        synchronized (handler) {
            url = handler.getUrlByType(3);
        }
        String mgDomain = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                mgDomain = new URI(url).getHost();
            } catch (URISyntaxException e) {
                log.logException(e);
            }
        } else {
            mgDomain = "mg.locatorhub.example";
            if (dmDomain != null) {
                if (!TextUtils.isEmpty(dmDomain) && dmDomain.equals(ServerUrls.ospServerHost))
                    mgDomain = ServerUrls.diveHost;
            } else {
                if (isSupportedCsc())
                    mgDomain = ServerUrls.diveHost;
            }
        }

        String domain = PrefUtil.getStringPref(context, "mg_prop_domain", true);
        if (TextUtils.isEmpty(domain))
            domain = PrefUtil.getStringPref(context, "mg_prop_domain", false);

        if (!TextUtils.isEmpty(domain))
            mgDomain = domain;

        return mgDomain;
    }

    /**
     * Area 2000 maps types 0-1, 2-3 and 4-5 to three hosts; areas 1000 and 3000 share a table for
     * types 1, 4-6, 7 and 10-12. Any other pair keeps the default host; for example (1000, 7)
     * gives findnmsa while (2000, 7) gives the default.
     */
    public static String getNmsDomain(int areaCode, int type) {
        log.info("getNMSDomain (region/servertype) : " + type + " , " + areaCode);

        String host = "findnms.iotrelay.example";
        switch (areaCode) {
            case 2000:
                switch (type) {
                    case 0:
                    case 1:
                        host = "findnmsd.iotrelay.example";
                        break;
                    case 2:
                    case 3:
                        host = "findnmss.iotrelay.example";
                        break;
                    case 4:
                    case 5:
                        host = "findnms.iotcloudrelay.example";
                        break;
                }
                break;
            case 1000:
            case 3000:
                switch (type) {
                    case 1:
                        host = "findnmsd.iotrelay.example";
                        break;
                    case 4:
                    case 5:
                    case 6:
                        host = "findnmss.iotrelay.example";
                        break;
                    case 7:
                        host = "findnmsa.iotrelay.example";
                        break;
                    case 10:
                    case 11:
                    case 12:
                        host = "findnms.iotcloudrelay.example";
                        break;
                }
                break;
        }

        return host;
    }

    /**
     * Production labels and any unknown label get the production auth URL; staging and dev labels
     * share the pre-release one.
     */
    public static String getAuthUrl(Context context) {
        String region = getRegion(context);
        String authUrl;

        switch (region) {
            case "PRD-CN":
            case "PRD-US":
            case "PRD-EU":
                authUrl = "https://auth.finderweb.example/auth";
                break;
            case "STG-CN":
            case "STG-US":
            case "STG-EU":
                authUrl = "https://pre.auth.finderweb.example/auth";
                break;
            case "DEV-CN":
            case "DEV-US":
            case "DEV-EU":
                authUrl = "https://pre.auth.finderweb.example/auth";
                break;
            default:
                authUrl = "https://auth.finderweb.example/auth";
        }

        return authUrl;
    }


    /**
     * An empty session URL makes parseRegion return "PRD-EU", so callers always get one of the
     * nine labels.
     */
    public static String getRegion(Context context) {
        ActivationSession handler = ActivationSession.getInstance(context);
        String url = handler.getUrl();

        return parseRegion(url);
    }

    /**
     * Each test is a lowercase substring check: ServerUrls.domainSuffix first picks CN, then "us"
     * anywhere in the URL, path included, picks US, and everything else is EU. Within each family
     * "stg" is tested before "dev"; a URL with "stg-us" and no suffix gives "STG-US".
     */
    public static String parseRegion(String url) {
        if (TextUtils.isEmpty(url))
            return "PRD-EU";

        String region;
        if (url.toLowerCase().contains(ServerUrls.domainSuffix)) {
            if (url.toLowerCase().contains("stg"))
                region = "STG-CN";
            else if (url.toLowerCase().contains("dev"))
                region = "DEV-CN";
            else
                region = "PRD-CN";
        } else if (url.toLowerCase().contains("us")) {
            if (url.toLowerCase().contains("stg"))
                region = "STG-US";
            else if (url.toLowerCase().contains("dev"))
                region = "DEV-US";
            else
                region = "PRD-US";
        } else {
            if (url.toLowerCase().contains("stg"))
                region = "STG-EU";
            else if (url.toLowerCase().contains("dev"))
                region = "DEV-EU";
            else
                region = "PRD-EU";
        }

        return region;
    }

    /**
     * Takes the session URL's host, or "" when the URI has none, and rewrites it; a parse error
     * leaves the whole URL as the result. With no session URL, isSupportedCsc picks between
     * ServerUrls.uploadHost and a fixed host.
     */
    public static String getUpDomain(Context context) {
        ActivationSession handler = ActivationSession.getInstance(context);
        String url = handler.getUrl();

        String upDomain = url;

        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                if (!TextUtils.isEmpty(uri.getHost()))
                    upDomain = uri.getHost();
                else
                    upDomain = "";

                // Every "dm" in the host becomes "up", so "dm.host.example" turns into
                // "up.host.example".
                upDomain = upDomain.replace("dm", "up");
            } catch (URISyntaxException e) {
                log.logException(e);
            }
        } else {
            if (isSupportedCsc())
                upDomain = ServerUrls.uploadHost;
            else
                upDomain = "up.locatorhub.example";
        }

        String domain = PrefUtil.getStringPref(context, "mg_prop_domain", true);
        if (TextUtils.isEmpty(domain))
            domain = PrefUtil.getStringPref(context, "mg_prop_domain", false);

        if (!TextUtils.isEmpty(domain))
            upDomain = domain.replace("mg", "up");

        return upDomain;
    }

    /**
     * An empty region returns upUrl untouched. Otherwise the environment is read from upUrl, with
     * "dev" tested before "stg", and the region then picks a URL from that environment. Both short
     * labels ("CN", "EU", "US") and full labels of the same environment match, so a URL containing
     * "stg" with region "STG-EU" yields STG_EU_URL, while with "DEV-EU" it returns upUrl as given.
     */
    public static String getUpUrl(String upUrl, String region) {
        if (TextUtils.isEmpty(region))
            return upUrl;

        final String DEFAULT_US_URL = "https://us.up.locatorhub.example/v1/sup";
        final String STG_US_URL = "https://stg-us-up.locatorhub.example/v1/sup";
        final String DEV_US_URL = "https://dev-us-up.locatorhub.example/v1/sup";
        final String DEFAULT_EU_URL = "https://up.locatorhub.example/v1/sup";
        final String STG_EU_URL = "https://stg-up.locatorhub.example/v1/sup";
        final String DEV_EU_URL = "https://dev-up.locatorhub.example/v1/sup";

        String targetUrl;

        if (upUrl.contains("dev")) {
            switch (region) {
                case "CN":
                case "DEV-CN":
                    targetUrl = ServerUrls.devUploadUrl;
                    break;
                case "DEV-EU":
                case "EU":
                    targetUrl = DEV_EU_URL;
                    break;
                case "US":
                case "DEV-US":
                    targetUrl = DEV_US_URL;
                    break;
                default:
                    targetUrl = upUrl;
                    break;
            }
        } else if (upUrl.contains("stg")) {
            switch (region) {
                case "CN":
                case "STG-CN":
                    targetUrl = ServerUrls.stagingUploadUrl;
                    break;
                case "STG-EU":
                case "EU":
                    targetUrl = STG_EU_URL;
                    break;
                case "US":
                case "STG-US":
                    targetUrl = STG_US_URL;
                    break;
                default:
                    targetUrl = upUrl;
                    break;
            }
        } else {
            switch (region) {
                case "CN":
                case "PRD-CN":
                    targetUrl = ServerUrls.uploadUrl;
                    break;
                case "PRD-EU":
                case "EU":
                    targetUrl = DEFAULT_EU_URL;
                    break;
                case "PRD-US":
                case "US":
                    targetUrl = DEFAULT_US_URL;
                    break;
                default:
                    targetUrl = upUrl;
                    break;
            }
        }

        return targetUrl;
    }

    /**
     * Compares the sales-code system property with exactly the first seven entries of
     * CountryCodes.supportedCscs. The property is read again on each call; any exception during
     * the read or the comparison is logged and gives false.
     */
    public static boolean isSupportedCsc() {
        boolean isSupported = false;
        try {
            String cscCode = SemSystemProperties.get("ro.csc.sales_code");
            log.debug("This device CSC : " + cscCode);

            String[] supportedCscList = CountryCodes.supportedCscs;
            for (int i = 0; i < 7; i++) {
                if (supportedCscList[i].equals(cscCode)) {
                    isSupported = true;
                    break;
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }

        return isSupported;
    }

}
