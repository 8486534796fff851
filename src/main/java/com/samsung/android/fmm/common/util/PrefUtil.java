/*
 * Reads and writes values in SharedPreferences files, mostly through the context returned by
 * DeviceContextUtil.getDeviceProtectedContext. The main file is PREF_NAME, and the isPersistent
 * flag switches to the separate file PREF_NAME + ".persist", so values in the two never mix.
 * Readers return 0 or "" for missing keys and on exceptions. Writers commit synchronously and
 * mostly log exceptions instead of throwing. The long run of one-line methods at the end forwards
 * unchanged to these core methods.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PrefUtil
{
  public static final FmmLogger logger = new FmmLogger("PreferenceUtil");
  /**
   * Base file name for every method here except clearPreference, which takes its own name. The
   * persistent variants append ".persist", and nothing in this class reassigns it.
   */
  private static String PREF_NAME = "com.sec.pcw.device";

  /**
   * Clears only the non-persistent file and leaves ".persist" untouched. It uses the plain context
   * rather than the device-protected one and has no try/catch, so exceptions reach the caller.
   */
  public static void dropPreferences(Context context)
  {
    if (TextUtils.isEmpty(PREF_NAME))
      return;

    SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    editor.clear();
    // commit blocks until the change is written, so the clear is complete on return. Its boolean
    // result is ignored, here and in every other writer.
    editor.commit();
    logger.debug("Drop preference : " + PREF_NAME);
  }

  /**
   * Returns 0 for a missing key, for a key holding a non-int value (the ClassCastException is
   * caught), and on any other failure. Callers cannot tell these cases from a stored 0.
   */
  public static int getIntPreference(Context context, String name)
  {
    try {
      SharedPreferences pref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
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

  /**
   * isPersistent selects PREF_NAME + ".persist" instead of PREF_NAME. A missing key or any
   * exception yields "".
   */
  public static String getStringPreference(Context context, String param, boolean isPersistent)
  {
    try {
      String preferenceName = isPersistent ? PREF_NAME + ".persist" : PREF_NAME;
      SharedPreferences pref = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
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
   * The int value comes first, before context and key, unlike the string writers. It writes only
   * to the non-persistent file.
   */
  public static void putIntPreference(int param, Context context, String name)
  {
    try {
      SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
      editor.putInt(name, param);
      editor.commit();
    } catch (Exception e) {
      logger.logException(e);
    }
  }

  /**
   * Removes one key from the non-persistent file only. Unlike the other writers it has no
   * try/catch, so exceptions reach the caller.
   */
  public static void removePreference(Context context, String name)
  {
    SharedPreferences.Editor editor = DeviceContextUtil.getDeviceProtectedContext(context).
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
    editor.remove(name).commit();
    logger.debug("Delete preference : " + name);
  }

  /**
   * The file is chosen the same way as in getStringPreference, so a value written with true is
   * read back only with true. A null value removes the key, and later reads return "".
   */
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


  /**
   * Clears the whole preferences file of the given name (for example "pref_acc_info"), in the
   * device-protected storage.
   */
  public static void clearPreference(Context context, String fileName)
  {
    try {
      // Unlike dropPreferences, this goes through the device-protected context and catches
      // failures. fileName is used as given, with no ".persist" suffix added.
      DeviceContextUtil.getDeviceProtectedContext(context).getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
      logger.debug("Clear preference file : " + fileName);
    } catch (Exception e) {
      logger.logException(e);
    }
  }

  // The names below are the ones the callers use for the methods above.

  public static String getString(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getPref(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getPrefString(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getPrefValue(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getStringPref(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getStringValue(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getValue(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  public static String getStoredIccId(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }
  /**
   * Overloads the two-argument getPreference: with isPersistent false, both return the same value.
   */
  public static String getPreference(Context context, String param, boolean isPersistent) { return getStringPreference(context, param, isPersistent); }

  /**
   * These two-argument reads always use the non-persistent file.
   */
  public static String getString(Context context, String param) { return getPreference(context, param); }
  public static String getValue(Context context, String param) { return getPreference(context, param); }
  public static String getStoredValue(Context context, String param) { return getPreference(context, param); }

  public static int getInt(Context context, String name) { return getIntPreference(context, name); }

  /**
   * The four-argument writers take isPersistent before the key. The three-argument forms further
   * down always write the non-persistent file.
   */
  public static void putString(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setString(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setPref(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setPreference(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setPreferenceValue(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setPrefValue(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void setValue(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void savePreference(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void saveString(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void saveValue(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void saveIccId(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void put(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void putPref(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }
  public static void putValue(Context context, boolean isPersistent, String param, String value) { putStringPreference(context, isPersistent, param, value); }

  public static void putString(Context context, String name, String value) { putPreference(context, name, value); }
  public static void setString(Context context, String name, String value) { putPreference(context, name, value); }
  public static void putStringPref(Context context, String name, String value) { putPreference(context, name, value); }

  /**
   * These int writers keep the value-first order of putIntPreference. saveValue here differs from
   * the string saveValue only by argument types.
   */
  public static void putInt(int param, Context context, String name) { putIntPreference(param, context, name); }
  public static void setInt(int param, Context context, String name) { putIntPreference(param, context, name); }
  public static void setIntPref(int param, Context context, String name) { putIntPreference(param, context, name); }
  public static void saveValue(int param, Context context, String name) { putIntPreference(param, context, name); }

  /**
   * These removals inherit removePreference's lack of a try/catch.
   */
  public static void remove(Context context, String name) { removePreference(context, name); }
  public static void removePref(Context context, String name) { removePreference(context, name); }
  public static void removePending(Context context, String name) { removePreference(context, name); }

  /**
   * clear and resetPreferences wipe the fixed non-persistent file through the plain context.
   * deletePreferences takes a file name and goes through clearPreference instead.
   */
  public static void clear(Context context) { dropPreferences(context); }
  public static void resetPreferences(Context context) { dropPreferences(context); }
  public static void deletePreferences(Context context, String fileName) { clearPreference(context, fileName); }
}
