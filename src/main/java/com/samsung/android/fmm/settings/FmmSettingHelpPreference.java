/*
 * Binds a help row whose text comes from the help_text_format string, with one span turned into a
 * link. The text between the second and third placeholders becomes a regular expression for
 * Linkify, and a LinkTransformFilter built with this preference is passed as the transform filter.
 * After the link color is set, the text view itself is made non-clickable.
 */
package com.samsung.android.fmm.settings;

import app.settings.LinkTransformFilter;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.fmm.R;

import java.util.regex.Pattern;

public class FmmSettingHelpPreference extends Preference {
    public FmmSettingHelpPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    public FmmSettingHelpPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FmmSettingHelpPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FmmSettingHelpPreference(Context context) {
        super(context);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        Context context = getContext();
        super.onBindViewHolder(preferenceViewHolder);
        try {
            TextView textView = (TextView) preferenceViewHolder.findViewById(R.id.help_text);
            // The linked text is the part of the format string between the second and third placeholders.
            String[] split = context.getString(R.string.help_text_format).split("%2\\$s");
            String empty = "";
            // Example: with format 'Open %1$s on %2$sweb%3$s', split[1] is 'web%3$s', which leaves
            // 'web'; that text is compiled as a regex, so any special characters in it would act
            // as regex syntax.
            String linkPattern = split[1].split("%3\\$s")[0];
            Object[] formatArgs = new Object[3];
            formatArgs[0] = context.getString(R.string.web_finder_name);
            // Blanking arguments two and three removes the link markers, so the shown text holds
            // the linked words plainly for Linkify to find.
            formatArgs[1] = empty;
            formatArgs[2] = empty;
            textView.setText(String.format(context.getString(R.string.help_text_format), formatArgs));
            Linkify.addLinks(textView, Pattern.compile(linkPattern), null, null, new LinkTransformFilter(0, this));
            textView.setLinkTextColor(context.getColor(R.color.help_link_color));
            textView.setClickable(false);
        } catch (Exception e) {
        }
    }
}
