/*
 * Gives one access point to the preferences, executor, context, storage and repository.
 */
package app.model;

import android.content.Context;

import app.prefs.AppPreferences;

public interface ServiceProvider {
    AppPreferences getPreferences();
    TaskExecutor getExecutor();
    Context getContext();
    Storage getStorage();
    Repository getRepository();
}
