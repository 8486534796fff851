/*
 * Linkify transform that ignores the matcher and the matched text, giving every match the same
 * fixed URL.
 */
package app.dialog;

import android.text.util.Linkify;

import java.util.regex.Matcher;

public final class LocationInfoUrlFilter implements Linkify.TransformFilter {

    @Override
    public final String transformUrl(Matcher matcher, String str) {
        return "https://v3.account.example/policies/specials/locationinfortnc.html";
    }
}
