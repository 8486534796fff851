/*
 * Static helpers with no shared state. applyVisibility moves a view between removed, visible, gone
 * and invisible for fragment transitions. A group of functions turns small int codes, mostly
 * starting at 1, into names. Others raise null and cast errors. The rest join strings and numbers,
 * build small maps, and check whether the app version changed since it was last stored.
 */
package app.location;

import S4.Intrinsics;

import androidx.fragment.app.Fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.Q1;

import proto.encoder.ProtobufTag;

import mapping.ClassKindMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MiscUtils {

    public static void applyVisibility(int state, View view, ViewGroup container) {
        Intrinsics.e(view, "view");
        Intrinsics.e(container, "container");
        // Only results 0 to 3 act; any other value leaves the view as it is.
        int stateIndex = ClassKindMapper.map(state);
        ViewGroup parentGroup = null;
        // 0 removes the view from its parent, and only when that parent is a ViewGroup.
        if (stateIndex == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                parentGroup = (ViewGroup) parent;
            }
            if (parentGroup != null) {
                // The message string is only built when verbose logging is enabled for the tag.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parentGroup);
                }
                parentGroup.removeView(view);
            }
        } else if (stateIndex != 1) {
            if (stateIndex == 2) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(View.GONE);
            } else if (stateIndex == 3) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            ViewParent parent2 = view.getParent();
            if (parent2 instanceof ViewGroup) {
                parentGroup = (ViewGroup) parent2;
            }
            // The view is added to the container only if it has no ViewGroup parent, so a view
            // already attached elsewhere is made visible where it stands.
            if (parentGroup == null) {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Adding view " + view + " to Container " + container);
                }
                container.addView(view);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Codes 1 to 7 map to names; any other code reaches throw null, which throws
     * NullPointerException.
     */
    public static String providerName(int code) {
        switch (code) {
            case 1:
                return "MusicShare";
            case 2:
                return "WifiTogether";
            case 3:
                return "UWBRanging";
            case 4:
                return "BleAdapter";
            case 5:
                return "BleProvider";
            case 6:
                return "SmcfCCC";
            case 7:
                return "Messaging";
            default:
                throw null;
        }
    }
    public static String appendExceptionMessage(Exception exception, StringBuilder sb) {
        // A null message is appended as the text "null"; the passed builder is changed as well as
        // read.
        sb.append(exception.getMessage());
        return sb.toString();
    }
    public static ClassCastException castFailure(Iterator iterator) {
        // next throws NoSuchElementException on an empty iterator, and getClass throws
        // NullPointerException for a null element; otherwise the exception is returned, not
        // thrown.
        iterator.next().getClass();
        return new ClassCastException();
    }
    /**
     * Only value 0 throws; any other value returns at once.
     */
    public static void throwNullParameter(int value, String paramName) {
        if (value == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = Intrinsics.class.getName();
            // Skip the frames up to and including the Intrinsics ones to reach the caller
            int frameIndex = 0;
            while (!stackTrace[frameIndex].getClassName().equals(name)) {
                frameIndex++;
            }
            while (stackTrace[frameIndex].getClassName().equals(name)) {
                frameIndex++;
            }
            // The frame just after the last consecutive Intrinsics frame names the method reported
            // in the message.
            StackTraceElement stackTraceElement = stackTrace[frameIndex];
            NullPointerException nullPointerException = new NullPointerException("Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + paramName);
            Intrinsics.f(nullPointerException, Intrinsics.class.getName());
            throw nullPointerException;
        }
    }

    public static void checkNullable(Q1 q1) {
        // Null returns quietly; any non-null argument throws ClassCastException.
        if (q1 != null) {
            throw new ClassCastException();
        }
    }
    public static void checkNotNullCast(Object obj) {
        // Same rule as checkNullable for any object: non-null throws.
        if (obj != null) {
            throw new ClassCastException();
        }
    }
    public static void throwNull(int value, String name) {
        // Value 0 throws with a message such as "view must not be null"; other values return.
        if (value == 0) {
            NullPointerException nullPointerException = new NullPointerException(name + " must not be null");
            Intrinsics.f(nullPointerException, Intrinsics.class.getName());
            throw nullPointerException;
        }
    }
    public static float combineFloats(float f, float f2, float f3, float f4) {
        // Example: (2, 3, 1, 1) gives 2*3 + 1 + 1 = 8.
        return (f2 * f) + f3 + f4;
    }
    public static int combineInts(int i, int i2, int i3) {
        // The two extra ints are added to the value computed for i.
        return B1_2.p(i) + i2 + i3;
    }
    public static int combineIntsExtended(int i, int i2, int i3, int i4) {
        return B1_2.p(i) + i2 + i3 + i4;
    }
    public static String concatStrings(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }
    public static String concatWithObject(String prefix, Fragment fragment, String suffix) {
        // The fragment is appended through String.valueOf, so null becomes "null".
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }
    public static String concatWithInt(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }
    public static String concatWithTwoInts(String prefix, int first, String separator, int second) {
        // Example: ("w", 3, "x", 4) gives "w3x4".
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }
    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
    /**
     * Returns a mutable HashMap holding the one entry, so callers can still add to it.
     */
    public static HashMap singletonMap(Class cls, ProtobufTag protobufTag) {
        HashMap hashMap = new HashMap();
        hashMap.put(cls, protobufTag);
        return hashMap;
    }
    public static Map unmodifiableCopy(HashMap hashMap) {
        // Copying first means later changes to the source map do not show through the read-only
        // view.
        return Collections.unmodifiableMap(new HashMap(hashMap));
    }
    /**
     * Codes 1 to 4 only; others throw NullPointerException via throw null.
     */
    public static String geofenceVersionName(int code) {
        switch (code) {
            case 1:
                return "GOOGLE_GEOFENCE";
            case 2:
                return "SAMSUNG_GEOFENCE_V1";
            case 3:
                return "SAMSUNG_GEOFENCE_V2";
            case 4:
                return "SAMSUNG_GEOFENCE_V3";
            default:
                throw null;
        }
    }
    public static String sakTypeName(int code) {
        switch (code) {
            case 1:
                return "SAK_TYPE";
            case 2:
                return "KNOX_TYPE";
            case 3:
                return "MAZE_TYPE";
            case 4:
                return "UNKNOWN";
            default:
                throw null;
        }
    }
    public static String locationTypeName(int code) {
        // 1 gives GPS, 2 NETWORK, and anything else the text "null"; the name functions below
        // follow the same pattern.
        return code != 1 ? code != 2 ? "null" : "NETWORK" : "GPS";
    }
    public static String jsonTokenName(int code) {
        switch (code) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            // Unknown codes return the text "null" instead of throwing, unlike providerName.
            default:
                return "null";
        }
    }
    public static String varianceName(int code) {
        return code != 1 ? code != 2 ? code != 3 ? "null" : "OUT_VARIANCE" : "IN_VARIANCE" : "INVARIANT";
    }
    public static String fragmentChangeName(int code) {
        return code != 1 ? code != 2 ? code != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }
    public static String visibilityName(int code) {
        // Example: 2 gives VISIBLE and 4 INVISIBLE.
        return code != 1 ? code != 2 ? code != 3 ? code != 4 ? "null" : "INVISIBLE" : "GONE" : "VISIBLE" : "REMOVED";
    }
    public static String toggleStateName(int code) {
        return code != 1 ? code != 2 ? code != 3 ? "null" : "None" : "Off" : "On";
    }

    /**
     * True when the app's version name differs from the one stored under `key` (or none is stored);
     * the current version is stored then, so the next call answers false.
     */
    public static boolean isVersionChanged(android.content.Context context, String key) {
        String current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // A package that cannot be looked up counts as unchanged, and nothing is written.
            return false;
        }
        android.content.SharedPreferences preferences = context.getSharedPreferences("SamsungAnalyticsPrefs", android.content.Context.MODE_PRIVATE);
        // A null versionName is compared and stored as the text "null"; with no stored value,
        // getString returns null and the check falls through.
        if (String.valueOf(current).equals(preferences.getString(key, null))) {
            return false;
        }
        // apply saves asynchronously; the in-memory value is updated at once, so an immediate
        // second call already returns false.
        preferences.edit().putString(key, String.valueOf(current)).apply();
        return true;
    }

    // The analytics SDK that would send the setting status is not served, so nothing is sent.
    public static void sendSettingStatus(android.content.Context context, analytics.ApiClient config) {
    }

}
