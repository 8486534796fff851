/*
 * JSON primitive holding a non-null Boolean, Number or String, with equality that compares numbers
 * by value across numeric types. A String value is exposed as a number through LazyNumber.
 * hashCode splits integral values from other numbers the same way equals does.
 */
package app.json;

import number.LazyNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class PrimitiveValue extends JsonElement {
    public final Serializable value;

    public PrimitiveValue(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    public PrimitiveValue(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }

    public PrimitiveValue(String string) {
        Objects.requireNonNull(string);
        this.value = string;
    }

    /**
     * Integral means the value is a BigInteger, Long, Integer, Short or Byte. BigDecimal, Double,
     * Float and any non-number are not integral.
     */
    public static boolean isIntegral(PrimitiveValue primitive) {
        Serializable value = primitive.value;
        if (!(value instanceof Number)) {
            return false;
        }
        Number number = (Number) value;
        if (number instanceof BigInteger
                || number instanceof Long
                || number instanceof Integer
                || number instanceof Short
                || number instanceof Byte) {
            return true;
        }
        return false;
    }

    public final Number getNumber() {
        Serializable value = this.value;
        // A String value is wrapped in LazyNumber. A Boolean value fails the cast with
        // ClassCastException.
        return value instanceof String ? new LazyNumber((String) value) : (Number) value;
    }

    public final String asString() {
        Serializable value = this.value;
        if (value instanceof Number) {
            return getNumber().toString();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        }
        return (String) value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PrimitiveValue that = (PrimitiveValue) o;
        if (this.value == null) {
            if (that.value == null) {
                return true;
            }
        } else if (isIntegral(this) && isIntegral(that)) {
            if (getNumber().longValue() == that.getNumber().longValue()) {
                return true;
            }
        } else if (this.value instanceof Number && that.value instanceof Number) {
            double a = getNumber().doubleValue();
            double b = that.getNumber().doubleValue();
            if (a == b || (Double.isNaN(a) && Double.isNaN(b))) {
                return true;
            }
        } else if (this.value.equals(that.value)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long temp;
        Serializable obj = this.value;

        if (obj == null) {
            return 31;
        }

        // Integral values hash from their long value and other numbers from their double bits,
        // each folded by XOR of the high and low halves. For example, Long 5 hashes to 5.
        if (isIntegral(this)) {
            temp = getNumber().longValue();
        } else {
            if (obj instanceof Number) {
                temp = Double.doubleToLongBits(getNumber().doubleValue());
            } else {
                return obj.hashCode();
            }
        }

        return (int) (temp ^ (temp >>> 32));
    }
}
