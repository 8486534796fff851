/*
 * Linkify transform filter that ignores the matched text and the incoming URL and returns a
 * replacement chosen by kind. It reads its context from host, so kind and host's type must agree.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;

import app.dm.DomainUtil;
import account.AccountUtil;
import com.samsung.android.fme.service.ElveVioDialog;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.settings.FmmSettingHelpPreference;

import java.util.regex.Matcher;

public final class LinkTransformFilter implements Linkify.TransformFilter {
    public final int kind;
    public final Object host;

    public LinkTransformFilter(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public String transformUrl(Matcher matcher, String s) {
        switch (kind) {
            // Needs an FmmSettingHelpPreference host; builds an SSO deep link around the auth URL,
            // with fmmState left empty.
            case 0:
                Context applicationContext = ((FmmSettingHelpPreference) host).getContext().getApplicationContext();
                s = DomainUtil.getAuthUrl(applicationContext);
                return new StringBuilder("fmm_web_access_request://fmm.web.access.sso?fmmTargetUrl=").append(s)
                        .append("&fmmState=&fmmTargetClientId=")
                        .append(TextUtils.equals(s, "https://pre.locator.example/auth") ? "PRE_CLIENT_ID_PLACEHOLDER" : "CLIENT_ID_PLACEHOLDER")
                        .toString();

            // Any kind other than 0 expects an ElveVioDialog host. It returns a terms URL
            // built for the device's ISO3 language.
            default:
                ElveVioDialog elveVioDialog = (ElveVioDialog) host;
                Context context = elveVioDialog.context;
                s = AccountUtil.buildTermsUrl(context, FmmSettingUtil.getDeviceLanguageIso3(context));
                elveVioDialog.log.debug("TransformFilter : " + s);
                return s;
        }
    }
}
