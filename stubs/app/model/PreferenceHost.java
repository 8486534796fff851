// Stand-in for play-services-measurement's preferences holder (R8-renamed): its host and preferences.
package app.model;

import android.content.SharedPreferences;

public abstract class PreferenceHost {

    public Object host;

    public abstract SharedPreferences getPreferences();
}
