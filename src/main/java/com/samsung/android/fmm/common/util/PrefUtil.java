package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PrefUtil
{
  public static final FmmLogger logger = new FmmLogger("PreferenceUtil");
  /**
   * Every read and write except dropPreferences goes to the device-protected context. Persistent
   * values sit in a separate file with ".persist" appended.
   */
  private static String PREF_NAME = "com.sec.pcw.device";

  public static void dropPreferences(Context context)
  {
    if (TextUtils.isEmpty(PREF_NAME))
      return;

    // Clears only the main file under the context passed in, not the device-protected one, and
    // leaves the ".persist" file untouched.
    SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    editor.clear();
    editor.commit();
    logger.debug("Drop preference : " + PREF_NAME);
  }

  public static int getIntPreference(Context context, String name)
  {
    try {
      SharedPreferences pref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      // A missing key and any failure both return 0, so a stored 0 cannot be told apart from
      // absence.
      return pref.getInt(name, 0);
    } catch (Exception e) {
      logger.logException(e);
    }
    return 0;
  }

  public static String getPreference(Context context, String param)
  {
    return getStringPreference(context, param, false);
  }

  public static String getStringPreference(Context context, String param, boolean isPersistent)
  {
    try {
      String preferenceName = isPersistent ? PREF_NAME + ".persist" : PREF_NAME;
      SharedPreferences pref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
      // A missing key and any failure both return "".
      return pref.getString(param, "");
    } catch (Exception e) {
      logger.logException(e);
    }
    return "";
  }

  public static void putPreference(Context context, String name, String value)
  {
    putStringPreference(context, false, name, value);
  }

  /**
   * The value comes first here, before context and name.
   */
  public static void putIntPreference(int param, Context context, String name)
  {
    try {
      SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
      editor.putInt(name, param);
      // commit writes synchronously, so the value is on disk when this returns.
      editor.commit();
    } catch (Exception e) {
      logger.logException(e);
    }
  }

  public static void removePreference(Context context, String name)
  {
    // Unlike the other methods, exceptions here propagate to the caller.
    SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(context).
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    editor.remove(name).commit();
    logger.debug("Delete preference : " + name);
  }

  public static void putStringPreference(Context context, boolean isPersistent, String param, String value)
  {
    try {
      String prefix = isPersistent ? PREF_NAME + ".persist" : PREF_NAME;
      SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(prefix, Context.MODE_PRIVATE).edit();

      editor.putString(param, value);
      editor.commit();
    } catch (Exception e) {
      logger.logException(e);
    }
  }

}
