/*
 * Base for location sources that fetch one fix synchronously. fetchLocation initializes the
 * subclass and requests updates while holding a ReentrantLock. It then waits on the lock's
 * Condition until a subclass calls releaseLock or timeoutMillis passes, stops updates, and passes
 * getLastLocation to the callback. The class also carries static helpers that test a number or a
 * string against a filter condition and return null when it cannot be evaluated, plus invertIf to
 * negate such a result.
 */
package app.location;

import com.google.android.gms.common.internal.Preconditions;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.internal.measurement.q0;
import com.google.android.gms.internal.measurement.t0;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import app.selravio.LocationCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.model.FilterContext;
import app.model.NetworkState;

public abstract class LocationProvider2 {
    /**
     * Holds the Context from the first constructor or the string from the second; fetchLocation
     * casts it to Context.
     */
    public final Object context;
    /**
     * Subclass options, set by fetchLocation before initialize; FusedLocationProvider reads them
     * as LocationOptions.
     */
    public Object options;
    /**
     * A ReentrantLock made anew by each fetchLocation call; releaseLock uses whichever lock is
     * stored when it runs.
     */
    public Serializable lock;
    /**
     * The Condition of that lock, awaited in fetchLocation and signalled in releaseLock.
     */
    public Object lockCondition;
    /**
     * Wait limit in ms: 25000 by default, raised to 60000 by fetchLocation for a locked user and
     * left at that value for later fetches.
     */
    public int timeoutMillis = 25000;
    public Serializable logger;

    public LocationProvider2(Context context, FmmLogger fmmLogger) {
        this.context = context;
        this.logger = fmmLogger;
    }

    /**
     * Sets context to the string and the wait limit to i; logger is left null.
     */
    public LocationProvider2(String str, int i) {
        this.context = str;
        this.timeoutMillis = i;
    }

    /**
     * Returns null whenever the filter cannot be evaluated: q() is false, v() is 1, or an operand
     * is missing or non-numeric. After comparison-- the branches compare as follows: 1 less than, 2
     * greater than, 3 equal or within tolerance, 4 inclusive range.
     */
    public static Boolean matchNumber(BigDecimal value, q0 q0Var, double tolerance) {
        Preconditions.checkNotNull(q0Var);
        Boolean result = null;
        if (q0Var.q()) {
            int v = q0Var.v();
            if (v == 1) {
                return null;
            }
            // Code 5, the range, needs both u() and t() to be true; any other code needs r().
            if (q0Var.v() == 5) {
                if (!q0Var.u() || !q0Var.t()) {
                    return null;
                }
            } else if (!q0Var.r()) {
                return null;
            }
            int comparison = q0Var.v();
            BigDecimal operand;
            BigDecimal lowerBound;
            BigDecimal upperBound;
            if (q0Var.v() == 5) {
                // The bounds come from o() and n(); each must pass isNumeric and parse as
                // BigDecimal, or the result is null.
                if (!NetworkState.isNumeric(q0Var.o()) || !NetworkState.isNumeric(q0Var.n())) {
                    return null;
                }
                try {
                    lowerBound = new BigDecimal(q0Var.o());
                    upperBound = new BigDecimal(q0Var.n());
                    operand = null;
                } catch (NumberFormatException unused) {
                    return null;
                }
            } else {
                // The single operand comes from m(), with the same numeric check and parse guard.
                if (!NetworkState.isNumeric(q0Var.m())) {
                    return null;
                }
                try {
                    operand = new BigDecimal(q0Var.m());
                    lowerBound = null;
                    upperBound = null;
                } catch (NumberFormatException unused2) {
                    return null;
                }
            }
            if (comparison == 5 ? lowerBound != null : operand != null) {
                // Example: v() of 4 becomes 3, so value 10.3 against operand 10 with tolerance 0.2
                // matches, because 9.6 < 10.3 < 10.4.
                comparison--;
                if (comparison != 1) {
                    if (comparison != 2) {
                        if (comparison != 3) {
                            // between the lower and the upper bound, both inclusive
                            if (comparison == 4 && lowerBound != null) {
                                // Example: bounds 1 and 5 accept 1, 3 and 5 but reject 5.01.
                                result = Boolean.valueOf(value.compareTo(lowerBound) >= 0 && value.compareTo(upperBound) <= 0);
                            }
                        } else if (operand != null) {
                            // equal, or within twice the given tolerance when one is set
                            if (tolerance != 0.0d) {
                                // Example: m() gives 10 and tolerance is 0.5, so the match must
                                // lie strictly between 9 and 11.
                                result = Boolean.valueOf(value.compareTo(operand.subtract(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) > 0 && value.compareTo(operand.add(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) < 0);
                            } else {
                                // compareTo ignores scale, so 2.0 equals 2 here.
                                result = Boolean.valueOf(value.compareTo(operand) == 0);
                            }
                        }
                    } else if (operand != null) {
                        // Strictly greater: a value equal to the operand gives false.
                        return Boolean.valueOf(value.compareTo(operand) > 0);
                    }
                } else if (operand != null) {
                    // Strictly less: a value equal to the operand gives false.
                    return Boolean.valueOf(value.compareTo(operand) < 0);
                }
            }
            // Codes outside 2 to 5 reach here with null.
            return result;
        }
        return null;
    }

    /**
     * Returns null when value is null, when t() is 1 or s() is false, when an operand is missing, or
     * when a regex fails to compile. When p() is false the match ignores case: the operand, the
     * list and the input are upper-cased, except for regex, which uses flags instead.
     */
    public static Boolean matchString(String value, t0 t0Var, FilterContext filterContext) {
        Preconditions.checkNotNull(t0Var);
        Boolean result = null;
        if (value == null) {
            return null;
        }
        // Code 1 gives null; code 7, the list, needs l() to be non-zero, and every other code
        // needs r().
        if (t0Var.s() && t0Var.t() != 1) {
            if (t0Var.t() == 7) {
                if (t0Var.l() == 0) {
                    return null;
                }
            } else if (!t0Var.r()) {
                return null;
            }
            int matchType = t0Var.t();
            boolean caseSensitive = t0Var.p();
            // Locale.ENGLISH keeps upper-casing independent of the device locale, so 'i' always
            // becomes 'I'.
            String operand = (caseSensitive || matchType == 2 || matchType == 7) ? t0Var.n() : t0Var.n().toUpperCase(Locale.ENGLISH);
            List operandList;
            // The list is read only when l() is non-zero. When case is ignored, it is copied
            // upper-cased into a new unmodifiable list, and the list from o() is left as it was.
            if (t0Var.l() == 0) {
                operandList = null;
            } else {
                operandList = t0Var.o();
                if (!caseSensitive) {
                    ArrayList<String> upperCased = new ArrayList<>(operandList.size());
                    for (String item : (List<String>) operandList) {
                        upperCased.add(item.toUpperCase(Locale.ENGLISH));
                    }
                    operandList = Collections.unmodifiableList(upperCased);
                }
            }
            String regex = matchType == 2 ? operand : null;
            // Code 7 needs a non-empty list and every other code needs a non-null operand;
            // otherwise the result stays null.
            if (matchType != 7 ? operand != null : operandList != null && !operandList.isEmpty()) {
                if (!caseSensitive && matchType != 2) {
                    value = value.toUpperCase(Locale.ENGLISH);
                }
                // matchType - 1 maps 2 to regex, 3 to starts-with, 4 to ends-with, 5 to contains,
                // 6 to equals and 7 to list membership.
                switch (matchType - 1) {
                    case 1:
                        if (regex == null) {
                            break;
                        }
                        try {
                            // matches() requires the whole value to fit, so 'ab.' matches 'abc'
                            // but not 'xabc'; ignoring case adds the case-insensitive and Unicode
                            // case flags.
                            result = Pattern.compile(regex, true != caseSensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(value).matches();
                        } catch (PatternSyntaxException unused) {
                            // A bad pattern is logged when filterContext is given; either way the
                            // result stays null.
                            if (filterContext != null) {
                                filterContext.logger.warn(regex, "Invalid regular expression in REGEXP audience filter. expression");
                            }
                        }
                        break;
                    case 2:
                        result = Boolean.valueOf(value.startsWith(operand));
                        break;
                    case 3:
                        result = Boolean.valueOf(value.endsWith(operand));
                        break;
                    case 4:
                        result = Boolean.valueOf(value.contains(operand));
                        break;
                    case 5:
                        result = Boolean.valueOf(value.equals(operand));
                        break;
                    case 6:
                        if (operandList == null) {
                            break;
                        }
                        // Example: with case ignored, value 'fr' becomes 'FR' and matches a list
                        // holding 'Fr', which is stored as 'FR'.
                        result = operandList.contains(value);
                        break;
                    // Codes above 7 leave the result null.
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Compares a long exactly with no tolerance; a NumberFormatException escaping matchNumber
     * becomes null.
     */
    public static Boolean matchLong(long value, q0 q0Var) {
        try {
            return matchNumber(new BigDecimal(value), q0Var, 0.0d);
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    /**
     * Negates a result when invert is set; null, meaning no evaluation was possible, stays null
     * rather than turning into true.
     */
    public static Boolean invertIf(Boolean result, boolean invert) {
        if (result == null) {
            return null;
        }
        return invert ? Boolean.valueOf(!result.booleanValue()) : result;
    }

    public void fetchLocation(LocationCallback locationCallback, LocationOptions locationOptions) {
        // options is set before initialize, so the subclass can read it during setup.
        this.options = locationOptions;
        initialize(locationOptions);
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        try {
            // a locked user gets a longer wait for a fix
            if (!DeviceUtil.isUserUnlocked((Context) this.context)) {
                this.timeoutMillis = 60000;
            }
            // A new lock and condition are made for each call; releaseLock signals whichever pair
            // is current when it runs.
            this.lock = new ReentrantLock();
            this.lockCondition = ((ReentrantLock) this.lock).newCondition();
            ((ReentrantLock) this.lock).lock();
            // updates start once the lock is held, so a fix that comes at once waits for the await below
            requestLocationUpdates(locationOptions);
            // await gives up the lock while waiting and returns false when timeoutMillis passes
            // without a signal.
            boolean await = ((Condition) this.lockCondition).await((long) this.timeoutMillis, TimeUnit.MILLISECONDS);
            StringBuilder append = new StringBuilder("acquireLock (").append(this.timeoutMillis).append(" ): ");
            if (!await) {
                append.append("by timeOut");
            } else {
                append.append("by fetching location result");
            }
            fmmLogger.debug(append.toString());
        } catch (Exception e) {
            // Interruption and other failures are only logged; the fetch still stops updates and
            // reports a result.
            fmmLogger.logException(e);
        } finally {
            ((ReentrantLock) this.lock).unlock();
        }
        // Runs after the finally block, so updates stop whether the wait ended by signal, by
        // timeout or by exception.
        removeLocationUpdates();
        Location lastLocation = getLastLocation();
        // Example: a timeout with nothing kept gives onLocationResult(null, false), while a fix
        // kept before the timeout is still reported with true.
        locationCallback.onLocationResult(lastLocation, lastLocation != null);
    }

    /**
     * Read once after updates stop; null tells the callback that no fix was obtained.
     */
    public abstract Location getLastLocation();

    /**
     * Called by fetchLocation before any update request.
     */
    public abstract void initialize(LocationOptions locationOptions);

    // wakes the thread waiting in fetchLocation
    public void releaseLock() {
        FmmLogger fmmLogger = (FmmLogger) this.logger;
        // The lock must be held to signal. Taking it waits until the await in fetchLocation has
        // let go of it, and a signal with no waiter does nothing.
        try {
            ((ReentrantLock) this.lock).lock();
            ((Condition) this.lockCondition).signal();
            fmmLogger.debug("releaseLock");
        } catch (Exception e) {
            fmmLogger.logException(e);
        } finally {
            ((ReentrantLock) this.lock).unlock();
        }
    }
    
    /**
     * Called once per fetch after the wait, even after a timeout.
     */
    public abstract void removeLocationUpdates();

    /**
     * Called while fetchLocation holds the lock, so an implementation that blocks here delays the
     * start of the wait and its timeout.
     */
    public abstract void requestLocationUpdates(LocationOptions locationOptions);
}
