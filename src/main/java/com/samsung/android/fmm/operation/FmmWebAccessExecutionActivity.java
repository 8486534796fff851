/*
 * Handles fmm_web_access_request deep links by getting an auth code from the Samsung account app
 * and opening a web SSO gate URL in the browser. onCreate checks the link and fills targetUrl,
 * state and clientId from either the aircommand path (host equal to this package) or the
 * fmm.web.access.sso path, then starts the auth-code request with request code 2007.
 * onActivityResult passes the returned code, or on failure the stored account's code, to
 * startWebSso, and finishWithResult reports a four-digit reason to the caller.
 */
package com.samsung.android.fmm.operation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.nio.charset.StandardCharsets;

import account.AccountManager2;

import app.dm.DomainUtil;

import findmy.ble.ServerUrls;

public class FmmWebAccessExecutionActivity extends Activity {
    public static final FmmLogger LOG = new FmmLogger(FmmWebAccessExecutionActivity.class.getSimpleName());

    /**
     * Loaded in onCreate once scheme and host pass; when it is null, the new auth code is not
     * stored and the failure path opens no SSO page.
     */
    public AccountVO account;
    /**
     * These empty defaults remain for any host other than the two handled ones.
     */
    public String targetUrl = "";
    public String state = "";
    public String clientId = "";

    /**
     * Reason 0000 sets RESULT_OK (-1) without data; any other reason sets RESULT_CANCELED (0) with
     * the reason in the reason extra.
     */
    public final void finishWithResult(String reason) {
        Intent intent = new Intent();
        intent.putExtra("reason", reason);
        if (TextUtils.equals(reason, "0000")) {
            setResult(-1);
        } else {
            setResult(0, intent);
        }
        LOG.debug("WriteResult : ".concat(reason));
        finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task; a failure, such as no activity
     * handling the URL, is logged.
     */
    public final void openBrowser(String url) {
        LOG.debug("openBrowser : " + url);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Picks the account web base from the auth server host: the EU host, the US host,
     * ServerUrls.authHost and the staging US host each map to their own base, and any other host
     * falls back to the US base. Parameters are appended as given, without URL encoding, and state
     * only when non-empty.
     */
    public final void startWebSso(String redirectUri, String targetClientId, String authServerUrl, String authCode, String ssoState) {
        String region;
        if (authServerUrl.equals("eu-auth2.auth-server.example")) {
            region = "https://account-web.example";
        } else if (!authServerUrl.equals("us-auth2.auth-server.example")) {
            if (authServerUrl.equals(ServerUrls.authHost)) {
                region = ServerUrls.accountUrl;
            } else if (authServerUrl.equals("stg-us-auth2.auth-server.example")) {
                region = "https://stg-us.account-web.example";
            } else {
                region = "https://us.account-web.example";
            }
        } else {
            region = "https://us.account-web.example";
        }
        StringBuilder sb = new StringBuilder(region);
        sb.append("/accounts/v1/SA/makeWebSSOGate?code=");
        sb.append(authCode);
        sb.append("&clientId=");
        sb.append("YOUR_CLIENT_ID");
        sb.append("&target_client_id=");
        sb.append(targetClientId);
        sb.append("&scope=iot.client&auth_server_url=");
        sb.append(authServerUrl);
        sb.append("&redirect_uri=");
        sb.append(redirectUri);
        if (!TextUtils.isEmpty(ssoState)) {
            sb.append("&state=");
            sb.append(ssoState);
        }
        openBrowser(sb.toString());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.debug("RequestCode : " + requestCode + " , Result code : " + resultCode);
        // Only 2007, the auth-code request from onCreate, is handled; any other code finishes with
        // no result set.
        if (requestCode == 2007) {
            // On RESULT_OK the new code and server feed the SSO URL and are saved on the account,
            // which is what the failure path reuses later.
            if (resultCode == -1) {
                String authCode = intent.getStringExtra("authcode");
                String server = intent.getStringExtra("auth_server_url");
                startWebSso(this.targetUrl, this.clientId, server, authCode, this.state);
                if (this.account != null) {
                    this.account.setAuthCode(authCode);
                    this.account.setAuthServerUrl(server);
                    AccountManager2.getInstance(getApplicationContext()).setAccountInfo(this.account);
                }
                finishWithResult("0000");
                return;
            }
            // On failure, SSO still opens with the previously saved code and server when an
            // account exists, and the caller gets reason 0006.
            String errorCode = intent == null ? "Unknown error" : intent.getStringExtra("error_code");
            String errorMsg = intent == null ? "Unknown code" : intent.getStringExtra("error_message");
            LOG.debug("Get account info fail : " + errorCode + " , " + errorMsg);
            if (this.account != null) {
                startWebSso(this.targetUrl, this.clientId, this.account.getAuthServerUrl(), this.account.getAuthCode(), this.state);
            }
            finishWithResult("0006");
            return;
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // The link must use the fmm_web_access_request scheme and carry a non-empty host;
        // otherwise the activity finishes with no result.
        if (intent == null || getIntent().getData() == null || TextUtils.isEmpty(getIntent().getData().getScheme()) || !TextUtils.equals("fmm_web_access_request", getIntent().getData().getScheme())) {
            LOG.verbose("Scheme is not available");
            finish();
        } else if (getIntent().getData().getHost() == null || TextUtils.isEmpty(getIntent().getData().getHost())) {
            LOG.verbose("Host is not available");
            finish();
        } else {
            this.account = AccountManager2.getInstance(getApplicationContext()).getAccountInfo();
            String host = getIntent().getData().getHost();
            if (TextUtils.equals(getPackageName(), host)) {
                LOG.verbose("[Aircommand -> FMM web link] requested");
                // On the aircommand path, reasons 0002, 0004 and 0005 report, in this order of
                // checks, no Samsung account, a callerPackage other than
                // com.samsung.android.service.aircommand, and an empty uid.
                if (!DeviceUtil.hasSamsungAccount(this)) {
                    finishWithResult("0002");
                    return;
                }
                String packageName = getIntent().getStringExtra("callerPackage");
                if (TextUtils.isEmpty(packageName) || !"com.samsung.android.service.aircommand".equals(packageName)) {
                    finishWithResult("0004");
                    return;
                }
                String uid = getIntent().getStringExtra("uid");
                LOG.debug("uid : " + LogUtils.maskValue(uid));
                if (TextUtils.isEmpty(uid)) {
                    finishWithResult("0005");
                    return;
                }
                // state is the epoch seconds, then DID:, then the uid's hash, Base64-encoded with
                // flag 2 (NO_WRAP) so no line breaks enter the URL; at 1000 seconds the input is
                // 1000DID: followed by the hash.
                this.state = Base64.encodeToString((String.valueOf(System.currentTimeMillis() / 1000) + "DID:" + FmmSettingUtil.generateDeviceIdHash(getIntent().getStringExtra("uid"))).getBytes(StandardCharsets.UTF_8), 2);
                this.targetUrl = DomainUtil.getServerUrl(getApplicationContext(), DomainUtil.isSupportedCsc());
                this.clientId = "YOUR_TARGET_CLIENT_ID";
            } else if (TextUtils.equals(getIntent().getData().getHost(), "fmm.web.access.sso")) {
                LOG.verbose("[FMM Menu -> FMM / Samsung find web link] requested");
                Uri uri = getIntent().getData();
                // On the SSO path, target URL, state and client id come from query parameters; a
                // missing state is built from the account's device id in the same format as above.
                this.targetUrl = uri.getQueryParameter("fmmTargetUrl");
                this.state = uri.getQueryParameter("fmmState");
                if (TextUtils.isEmpty(this.state) && this.account != null) {
                    this.state = Base64.encodeToString((String.valueOf(System.currentTimeMillis() / 1000) + "DID:" + FmmSettingUtil.generateDeviceIdHash(this.account.getDeviceId())).getBytes(StandardCharsets.UTF_8), 2);
                }
                this.clientId = uri.getQueryParameter("fmmTargetClientId");
                // Without a Samsung account and with type 1, the default, the target page opens
                // directly and no auth code is requested.
                int menuSelected = getIntent().getIntExtra("type", 1);
                if (!DeviceUtil.hasSamsungAccount(this) && menuSelected == 1) {
                    openBrowser(this.targetUrl);
                    finish();
                    return;
                }
            }
            // Hosts matched by neither branch also reach this request, with empty targetUrl, state
            // and clientId; url is kept so the browser fallback can use it if starting the request
            // throws.
            String url = this.targetUrl;
            try {
                Intent requestIntent = new Intent("com.samsung.android.samsungaccount.action.REQUEST_AUTHCODE");
                requestIntent.setPackage("com.osp.app.signin");
                requestIntent.putExtra("client_id", "YOUR_CLIENT_ID");

                startActivityForResult(requestIntent, 2007);
            } catch (Exception e) {
                openBrowser(url);
                LOG.logException(e);
                finish();
            }
        }
    }
}
