/*
 * Predicate that passes when TagHandler.parseTagType, applied to service data, equals
 * expectedValue. The kind fixed at construction decides how each tested value is cast, so a value
 * of the other type fails with ClassCastException.
 */
package com.samsung.android.fme.plugin;

import app.tag.TagHandler;

import java.util.function.Predicate;

public final class ServiceTypePredicate implements Predicate {
    public final int kind;
    public final TagHandler helper;
    public final int expectedValue;

    public ServiceTypePredicate(TagHandler helper, int expectedValue, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.expectedValue = expectedValue;
    }

    // kind 0 tests an UtaDevice's service data, any other kind tests the service data string itself
    @Override
    public final boolean test(Object value) {
        switch (this.kind) {
            case 0: {
                UtaDevice device = (UtaDevice) value;
                // Dereferencing helper makes a null helper fail here; parseTagType itself is a
                // static call.
                this.helper.getClass();
                return TagHandler.parseTagType(device.getServiceData()) == this.expectedValue;
            }
            default: {
                String serviceData = (String) value;
                this.helper.getClass();
                return TagHandler.parseTagType(serviceData) == this.expectedValue;
            }
        }
    }
}
