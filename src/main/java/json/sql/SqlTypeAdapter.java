/*
 * Converts java.sql date types to and from JSON strings, and the type field chooses the behavior.
 * Type 0 handles Date with pattern MMM d, yyyy, and type 1 handles Time with pattern hh:mm:ss a.
 * Type 2 handles Timestamp through a y_2 delegate that works on java.util.Date. Method a reads a
 * value and method b writes one. SimpleDateFormat is not thread-safe and its instance is shared
 * across calls, so each use holds this object's lock.
 */
package json.sql;

import E2.o_2;
import E2.y_2;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTypeAdapter extends y_2 {
    public static final H2.a_2 DATE_FACTORY = new H2.a_2(3);
    public static final H2.a_2 TIME_FACTORY = new H2.a_2(4);
    public static final H2.a_2 TIMESTAMP_FACTORY = new H2.a_2(5);
    public final int type;
    // date format for types 0 and 1, delegate adapter for type 2
    public final Object format;

    public SqlTypeAdapter(int type) {
        this.type = type;
        // Type 1 gets the time pattern, and any other value, 0 included, gets the date pattern.
        // Both formats use the default locale for month names and AM/PM markers.
        switch (type) {
            case 1:
                this.format = new SimpleDateFormat("hh:mm:ss a");
                return;
            default:
                this.format = new SimpleDateFormat("MMM d, yyyy");
                return;
        }
    }

    public SqlTypeAdapter(y_2 valueAdapter) {
        super();
        this.type = 2;
        this.format = valueAdapter;
    }

    @Override
    public final Object a(L2.a_2 jsonReader) {
        switch (this.type) {
            case 0: {
                Date date;
                synchronized (this) {
                    // 9 is the null token
                    if (jsonReader.v() == 9) {
                        // A null token yields null after r() is called; otherwise the string from
                        // t() is parsed, and a ParseException is rethrown wrapped in o_2.
                        jsonReader.r();
                        date = null;
                    } else {
                        try {
                            // The date pattern carries no time of day, so the parsed millis mark
                            // midnight in the default time zone.
                            long time = ((SimpleDateFormat) this.format).parse(jsonReader.t()).getTime();
                            date = new Date(time);
                        } catch (ParseException e) {
                            throw new o_2(e);
                        }
                    }
                }
                return date;
            }
            case 1: {
                Time time;
                synchronized (this) {
                    if (jsonReader.v() == 9) {
                        jsonReader.r();
                        time = null;
                    } else {
                        try {
                            java.util.Date date = ((SimpleDateFormat) this.format).parse(jsonReader.t());
                            // Only hour, minute, second and the AM/PM marker are parsed, so the
                            // date part falls back to the epoch day in the default zone.
                            time = new Time(date.getTime());
                        } catch (ParseException e) {
                            throw new o_2(e);
                        }
                    }
                }
                return time;
            }
            default: {
                // The delegate reads a java.util.Date, whose millis become a Timestamp, and a null
                // from the delegate stays null.
                java.util.Date date = (java.util.Date) ((y_2) this.format).a(jsonReader);
                return date != null ? new Timestamp(date.getTime()) : null;
            }
        }
    }

    @Override
    public final void b(L2.b_2 jsonWriter, Object object) {
        switch (this.type) {
            case 0: {
                Date date = (Date) object;
                synchronized (this) {
                    // A null value is passed on as n(null); otherwise the formatted string is
                    // written.
                    jsonWriter.n(date == null ? null : ((SimpleDateFormat) this.format).format(date));
                }
                return;
            }
            case 1: {
                Time time = (Time) object;
                synchronized (this) {
                    jsonWriter.n(time == null ? null : ((SimpleDateFormat) this.format).format(time));
                }
                return;
            }
            default: {
                Timestamp timestamp = (Timestamp) object;
                ((y_2) this.format).b(jsonWriter, timestamp);
                return;
            }
        }
    }
}
