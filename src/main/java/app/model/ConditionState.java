/*
 * Tracks per-filter evaluation state for one appId: two bit sets of flags, a map of single latest
 * timestamps and a map of timestamp lists, all keyed by a filter index. update folds one
 * FilterTrigger into these structures, and toProto copies them into nested builders to produce a
 * message tagged with an index and the initial flag. The first constructor starts empty, while the
 * second seeds state from stored values. toProto sorts the stored lists in place, so calling it
 * changes timestampLists order.
 */
package app.model;

import app.collection.IndexedMap;
import app.collection.KeySetView;
import app.collection.SimpleIndexedMap;
import app.filter.FilterTrigger;
import app.location.LocationProvider2;

import com.google.android.gms.internal.measurement.K1;
import com.google.android.gms.internal.measurement.W2_2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public final class ConditionState {
    public final ConditionEvaluator owner;
    public final String appId;
    /**
     * True only for state built by the two-argument constructor; the restoring constructor sets it
     * false, and toProto writes it out.
     */
    public final boolean initial;
    public com.google.android.gms.internal.measurement.S0_2 metadata;
    public final BitSet enabledFlags;
    public final BitSet disabledFlags;
    /**
     * Filter index to the latest event time in seconds; update replaces a value only with a
     * strictly larger one.
     */
    public final IndexedMap timestamps;
    /**
     * Filter index to a list of event times in seconds; duplicates can appear unless the
     * DEDUPE_TIMESTAMPS setting is on.
     */
    public final IndexedMap timestampLists;

    public ConditionState(ConditionEvaluator owner, String appId) {
        this.owner = owner;
        this.appId = appId;
        this.initial = true;
        this.enabledFlags = new BitSet();
        this.disabledFlags = new BitSet();
        this.timestamps = new IndexedMap(0);
        this.timestampLists = new IndexedMap(0);
    }

    /**
     * Restores state from stored parts: the flag sets and timestamps map are kept as passed, while
     * timestampList, holding one timestamp per key, is rebuilt into timestampLists, so an entry 3
     * → 1700 becomes 3 → [1700].
     */
    public ConditionState(ConditionEvaluator owner, String appId, com.google.android.gms.internal.measurement.S0_2 metadata, BitSet enabledFlags, BitSet disabledFlags, IndexedMap timestamps, IndexedMap timestampList) {
        this.owner = owner;
        this.appId = appId;
        this.enabledFlags = enabledFlags;
        this.disabledFlags = disabledFlags;
        this.timestamps = timestamps;
        this.timestampLists = new IndexedMap(0);
        // Each single timestamp becomes a one-element list.
        for (Integer key : (Iterable<Integer>) (KeySetView) timestampList.keySet()) {
            ArrayList values = new ArrayList<>();
            values.add((Long) timestampList.get(key));
            this.timestampLists.put(key, values);
        }
        this.initial = false;
        this.metadata = metadata;
    }

    public final com.google.android.gms.internal.measurement.D0_2 toProto(int index) {
        K1 outer = com.google.android.gms.internal.measurement.D0_2.m();
        if (outer.c) {
            outer.f();
            outer.c = false;
        }

        // Sets the caller's index on the outer builder; before this and every later setter, a set
        // c flag is cleared after calling f().
        com.google.android.gms.internal.measurement.D0_2.p((com.google.android.gms.internal.measurement.D0_2) outer.b, index);
        if (outer.c) {
            outer.f();
            outer.c = false;
        }

        com.google.android.gms.internal.measurement.D0_2.s((com.google.android.gms.internal.measurement.D0_2) outer.b, this.initial);
        com.google.android.gms.internal.measurement.S0_2 metadata = this.metadata;
        // Metadata is optional; when null the outer builder gets none here, and only the inner
        // part built below is attached at the end.
        if (metadata != null) {
            if (outer.c) {
                outer.f();
                outer.c = false;
            }

            com.google.android.gms.internal.measurement.D0_2.r((com.google.android.gms.internal.measurement.D0_2) outer.b, metadata);
        }

        K1 inner = com.google.android.gms.internal.measurement.S0_2.q();
        ArrayList enabledList = WearableInfo.bitSetToList(this.enabledFlags);
        if (inner.c) {
            inner.f();
            inner.c = false;
        }

        com.google.android.gms.internal.measurement.S0_2.z((com.google.android.gms.internal.measurement.S0_2) inner.b, enabledList);
        ArrayList disabledList = WearableInfo.bitSetToList(this.disabledFlags);
        if (inner.c) {
            inner.f();
            inner.c = false;
        }

        com.google.android.gms.internal.measurement.S0_2.x((com.google.android.gms.internal.measurement.S0_2) inner.b, disabledList);
        ArrayList protoList = null;
        IndexedMap map = this.timestamps;
        if (map != null) {
            // Each non-null timestamp becomes one entry carrying its filter index and seconds
            // value; null values are skipped, so the output can be shorter than map.count.
            protoList = new ArrayList<>(map.count);

            for (Integer key : (Iterable<Integer>) (KeySetView) map.keySet()) {
                int filterIndex = key;
                Long timestamp = (Long) map.get(key);
                if (timestamp != null) {
                    K1 proto = com.google.android.gms.internal.measurement.F0_2.n();
                    if (proto.c) {
                        proto.f();
                        proto.c = false;
                    }

                    com.google.android.gms.internal.measurement.F0_2.o((com.google.android.gms.internal.measurement.F0_2) proto.b, filterIndex);
                    long value = timestamp;
                    if (proto.c) {
                        proto.f();
                        proto.c = false;
                    }

                    com.google.android.gms.internal.measurement.F0_2.p((com.google.android.gms.internal.measurement.F0_2) proto.b, value);
                    protoList.add((com.google.android.gms.internal.measurement.F0_2) proto.d());
                }
            }
        }
        // protoList stays null only when timestamps is null, and then no entries are set on the
        // inner builder.
        if (protoList != null) {
            if (inner.c) {
                inner.f();
                inner.c = false;
            }

            com.google.android.gms.internal.measurement.S0_2.B((com.google.android.gms.internal.measurement.S0_2) inner.b, protoList);
        }

        List list;
        IndexedMap lists = this.timestampLists;
        // A null timestampLists yields an empty list, so the inner builder always receives a list
        // at the end.
        if (lists == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>(lists.count);

            for (Integer key : (Iterable<Integer>) (KeySetView) lists.keySet()) {
                K1 proto = com.google.android.gms.internal.measurement.U0.o();
                int filterIndex = key;
                if (proto.c) {
                    proto.f();
                    proto.c = false;
                }

                com.google.android.gms.internal.measurement.U0.q((com.google.android.gms.internal.measurement.U0) proto.b, filterIndex);
                List tList = (List) lists.get(key);
                // Sorting mutates the stored list, so [9, 3, 5] becomes [3, 5, 9] both in the
                // output and in this object. A key whose list is null still produces an entry with
                // its index but no times.
                if (tList != null) {
                    Collections.sort(tList);
                    if (proto.c) {
                        proto.f();
                        proto.c = false;
                    }

                    com.google.android.gms.internal.measurement.U0.r((com.google.android.gms.internal.measurement.U0) proto.b, tList);
                }
                list.add((com.google.android.gms.internal.measurement.U0) proto.d());
            }
        }

        if (inner.c) {
            inner.f();
            inner.c = false;
        }

        com.google.android.gms.internal.measurement.S0_2.E((com.google.android.gms.internal.measurement.S0_2) inner.b, list);
        if (outer.c) {
            outer.f();
            outer.c = false;
        }

        com.google.android.gms.internal.measurement.D0_2.q((com.google.android.gms.internal.measurement.D0_2) outer.b, (com.google.android.gms.internal.measurement.S0_2) inner.d());
        return (com.google.android.gms.internal.measurement.D0_2) outer.d();
    }

    /**
     * Applies one trigger at filter index getPriority(): logger sets or clears the disabledFlags
     * bit and options the enabledFlags bit, each only when non-null, so a null leaves the previous
     * bit as it was.
     */
    public final void update(FilterTrigger trigger) {
        int filterIndex = trigger.getPriority();
        Boolean inverse = (Boolean) trigger.logger;
        if (inverse != null) {
            disabledFlags.set(filterIndex, inverse.booleanValue());
        }

        Boolean multiple = (Boolean) trigger.options;
        if (multiple != null) {
            enabledFlags.set(filterIndex, multiple.booleanValue());
        }

        // Keeps only the latest timestamp per filter, in seconds.
        if (trigger.lock != null) {
            SimpleIndexedMap arrayMap = timestamps;
            Long current = (Long) arrayMap.get(filterIndex);
            // The division truncates: lock 5000999 gives 5000; a stored 4999 is replaced, while a
            // stored 5000 is kept because the test is strictly greater.
            long event = (Long) trigger.lock / 1000L;
            if (current == null || event > current) {
                arrayMap.put(filterIndex, event);
            }
        }

        if (trigger.lockCondition != null) {
            SimpleIndexedMap arrayMap = timestampLists;
            List events = (List) arrayMap.get(filterIndex);
            if (events == null) {
                events = new ArrayList();
                arrayMap.put(filterIndex, events);
            }

            // isEnabled clears earlier times unconditionally, while isActive clears them only when
            // the DEDUPE_TIMESTAMPS setting is on for this appId.
            if (trigger.isEnabled()) {
                events.clear();
            }

            W2_2.b();
            LocationProvider2 owner = this.owner;
            AppSettings preferences = ((ServiceScope) owner.timeoutMillis).settings;
            SettingFlag constant = AttestationConstants.DEDUPE_TIMESTAMPS;
            String appId = this.appId;
            if (preferences.isEnabled(appId, constant)) {
                if (trigger.isActive()) {
                    events.clear();
                }
            }

            W2_2.b();
            // With the setting on, the same timestamp is not added twice.
            if (((ServiceScope) owner.timeoutMillis).settings.isEnabled(appId, constant)) {
                // Example: events [5, 7] and lockCondition 7000 give 7; with the setting on the
                // list stays [5, 7], with it off it becomes [5, 7, 7].
                Long next = (Long) trigger.lockCondition / 1000L;
                if (!events.contains(next)) {
                    events.add(next);
                }
            } else {
                events.add((Long) trigger.lockCondition / 1000L);
            }
        }
    }
}
