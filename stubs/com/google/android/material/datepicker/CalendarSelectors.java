// Stand-in accessor for MaterialCalendar's selector (R8 field s0 and method W in the merged
// app/ring/DispatchingClickListener; MaterialCalendar is final, so no subclass can stand for it): 1 is
// the day grid, 2 the year list. Library branch of a merged class, no job runs through it.
package com.google.android.material.datepicker;

import java.lang.reflect.Field;

public final class CalendarSelectors {

    private CalendarSelectors() {
    }

    public static int selector(MaterialCalendar<?> calendar) {
        try {
            Field field = MaterialCalendar.class.getDeclaredField("calendarSelector");
            field.setAccessible(true);
            Object value = field.get(calendar);
            return value == null ? 0 : ((Enum<?>) value).ordinal() + 1;
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static void setSelector(MaterialCalendar<?> calendar, int selector) {
        calendar.setSelector(MaterialCalendar.CalendarSelector.values()[selector - 1]);
    }
}
