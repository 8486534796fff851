/*
 * Supplies the URL that Linkify puts behind matched link text, chosen by kind. Kind 0 returns the
 * dialog's cmsPnUrl, kind 1 returns a fixed policy page, and other kinds build a legal-contents
 * URL from the server base URL for the region. Each branch first logs the URL or the matched text
 * through its owner's logger. The Matcher argument is never read.
 */
package app.elvevio;

import app.dialog.LocationAgreementDialog;
import app.dm.DomainUtil;
import app.location.MiscUtils;

import android.text.util.Linkify;

import com.samsung.android.fme.service.ElveVioDialog;

import java.util.regex.Matcher;

import findmy.ble.ServerUrls;

public final class LinkTransformFilter implements Linkify.TransformFilter {
    public final int kind;
    public final Object owner;

    public LinkTransformFilter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String transformUrl(Matcher matcher, String pattern) {
        Object owner = this.owner;
        // Kinds 0 and 1 expect an ElveVioDialog owner, and any other kind expects a
        // LocationAgreementDialog. A different owner type throws ClassCastException.
        switch (kind) {
            case 0:
                ElveVioDialog dialog = (ElveVioDialog) owner;
                String message = "TransformFilter : " + dialog.cmsPnUrl;
                dialog.log.debug(message);
                return dialog.cmsPnUrl;
            case 1:
                ElveVioDialog dialog2 = (ElveVioDialog) owner;
                dialog2.getClass();
                String message2 = "TransformFilter : " + pattern;
                dialog2.log.debug(message2);

                return "https://accounts.example/policies/specials/locationinfortnc.html";
            default:
                LocationAgreementDialog dialog3 = (LocationAgreementDialog) owner;
                dialog3.getClass();
                String message3 = "TransformFilter : " + pattern;
                dialog3.logger.debug(message3);
                StringBuilder sb = new StringBuilder();
                // The region comes from the activity's application context. The builder holding
                // the base URL plus "/contents/legal/" is passed to appendTwoStrings together with
                // ServerUrls.hostPrefix and "/last_location.html".
                return MiscUtils.appendTwoStrings(sb.append(DomainUtil.getServerBaseUrl(app.dm.DomainUtil.getRegion(dialog3.activity.getApplicationContext()))).append("/contents/legal/"), ServerUrls.hostPrefix, "/last_location.html");
        }
    }
}
