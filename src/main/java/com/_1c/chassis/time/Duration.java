package com._1c.chassis.time;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

/**
 * A time amount, which can be added to other {@link Duration} and {@link Deadline}.
 */
public final class Duration implements Comparable<Duration>, Serializable {

    private final TimeUnit unit;
    private final long value;

    private Duration(long value, TimeUnit unit) {
        // Zero is accepted; only negative values are rejected.
        if (value < 0) {
            throw new IllegalArgumentException("Value must be positive");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit must not be null");
        }

        this.value = value;
        this.unit = unit;
    }

    /**
     * Creates new instance.
     * 
     * @param value Value.
     * @param unit Time unit.
     * @return Instance.
     */
    public static Duration from(long value, TimeUnit unit) {
        return new Duration(value, unit);
    }

    /**
     * Creates new instance in days.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromDays(long value) {
        return from(value, TimeUnit.DAYS);
    }

    /**
     * Creates new instance in hours.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromHours(long value) {
        return from(value, TimeUnit.HOURS);
    }

    /**
     * Creates new instance in microseconds.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromMicros(long value) {
        return from(value, TimeUnit.MICROSECONDS);
    }

    /**
     * Creates new instance in milliseconds.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromMillis(long value) {
        return from(value, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates new instance in minutes.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromMinutes(long value) {
        return from(value, TimeUnit.MINUTES);
    }

    /**
     * Creates new instance in nanoseconds.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromNanos(long value) {
        return from(value, TimeUnit.NANOSECONDS);
    }

    /**
     * Creates new instance in seconds.
     * 
     * @param value Value.
     * @return Instance.
     */
    public static Duration fromSeconds(long value) {
        return from(value, TimeUnit.SECONDS);
    }

    /**
     * Creates new instance from a ASCII printable string representation.
     * 
     * @param source String representation.
     * @return Instance.
     */
    public static Duration fromString(String source) {
        // Expects the form produced by toString, e.g. "SECONDS:30": the TimeUnit constant name,
        // the first colon, then the value. A bad number throws NumberFormatException, an unknown
        // unit name or a negative value IllegalArgumentException.
        int index = source.indexOf(':');

        if (index < 0) {
            throw new IllegalArgumentException(MessageFormat.format("Invalid duration ''{0}''", source));
        }

        long value = Long.parseLong(source.substring(index + 1));
        TimeUnit unit = TimeUnit.valueOf(source.substring(0, index));

        return from(value, unit);
    }

    /**
     * Adds a duration. On overflow the sum is capped at {@link Long#MAX_VALUE} in the coarser unit.
     * 
     * @param o Duration.
     * @return Sum.
     */
    public Duration add(Duration o) {
        Duration result;

        // TimeUnit constants are ordered from NANOSECONDS to DAYS, so this unit is the coarser or
        // equal one. The finer operand is converted down with truncation: SECONDS:1 plus
        // MILLISECONDS:1500 gives SECONDS:2.
        if (unit.compareTo(o.unit) >= 0) {
            long otherValue = unit.convert(o.value, o.unit);
            // Testing the remaining headroom avoids computing a wrapping sum; an exact sum of
            // Long.MAX_VALUE lands in the capped branch with the same result.
            if (Long.MAX_VALUE - otherValue > value) {
                result = new Duration(value + otherValue, unit);
            } else {
                result = new Duration(Long.MAX_VALUE, unit);
            }
        } else {
            // Swapping roles puts the coarser unit first, so the recursion goes only one level
            // deep.
            result = o.add(this);
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int compareTo(Duration o) {
        int result;

        // This unit is finer or equal. First compare in the coarser unit, where truncation may
        // make values look equal; e.g. MILLISECONDS:1500 becomes 1 second, equal to SECONDS:1.
        if (unit.compareTo(o.unit) <= 0) {
            long valueInOtherUnit = o.unit.convert(value, unit);
            result = (int) Math.signum(valueInOtherUnit - o.value);

            // Equal now
            if (result == 0) {
                // Ties are broken in the finer unit: SECONDS:1 becomes 1000 ms, so 1500 ms
                // compares greater. Both operands are non-negative, so neither subtraction can
                // overflow.
                long otherValueInThisUnit = unit.convert(o.value, o.unit);
                result = (int) Math.signum(value - otherValueInThisUnit);
            }
        } else {
            // Negating the swapped comparison keeps the finer unit on the left.
            result = -o.compareTo(this);
        }

        return result;
    }

    /**
     * Divides this duration by an integer factor. No compensation for over/underflows.
     * 
     * @param factor Factor.
     * @return Quotient.
     */
    public Duration divide(int factor) {
        // Integer division truncates: SECONDS:7 divided by 2 gives SECONDS:3, not 3.5 seconds in a
        // finer unit.
        checkFactorIsPositive(factor);

        // Keep the time unit
        return new Duration(value / factor, unit);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Equality follows compareTo, so MILLISECONDS:1000 equals SECONDS:1 despite different
        // fields.
        return compareTo((Duration) obj) == 0;
    }

    /**
     * @return Granularity of the measured time span.
     */
    public TimeUnit getUnit() {
        return unit;
    }
    
    /**
     * @return Value, in the time unit.
     */
    public long getValue() {
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashing the millisecond value keeps durations that are equal in different units on the
        // same hash code, consistent with equals.
        long millis = toMillis();
        return (int) (millis ^ (millis >>> 32));
    }

    /**
     * Multiplies this duration by an integer factor. On overflow the product is capped at
     * {@link Long#MAX_VALUE}.
     * 
     * @param factor Factor.
     * @return Product.
     */
    public Duration multiply(int factor) {
        checkFactorIsPositive(factor);

        // Dividing Long.MAX_VALUE by the factor tests for overflow without forming the product; a
        // factor of at least 1 makes the division safe.
        Duration result;
        // factor >= 1
        if (Long.MAX_VALUE / factor > value) {
            // Keep the time unit
            result = new Duration(value * factor, unit);
        } else {
            result = new Duration(Long.MAX_VALUE, unit);
        }

        return result;
    }

    /**
     * Converts to a time unit.
     * 
     * @param unit Time unit.
     * @return Converted value.
     */
    public long to(TimeUnit unit) {
        return unit.convert(value, this.unit);
    }

    /**
     * Converts to days.
     * 
     * @return Converted value.
     */
    public long toDays() {
        return to(TimeUnit.DAYS);
    }

    /**
     * Converts to hours.
     * 
     * @return Converted value.
     */
    public long toHours() {
        return to(TimeUnit.HOURS);
    }

    /**
     * Converts to microseconds.
     * 
     * @return Converted value.
     */
    public long toMicros() {
        return to(TimeUnit.MICROSECONDS);
    }

    /**
     * Converts to milliseconds.
     * 
     * @return Converted value.
     */
    public long toMillis() {
        return to(TimeUnit.MILLISECONDS);
    }

    /**
     * Converts to minutes.
     * 
     * @return Converted value.
     */
    public long toMinutes() {
        return to(TimeUnit.MINUTES);
    }

    /**
     * Converts to nanoseconds.
     * 
     * @return Converted value.
     */
    public long toNanos() {
        return to(TimeUnit.NANOSECONDS);
    }

    /**
     * Converts to seconds.
     * 
     * @return Converted value.
     */
    public long toSeconds() {
        return to(TimeUnit.SECONDS);
    }

    /**
     * Returns an ASCII printable string representation, which can was built from this duration at the same time unit
     * granularity, and can be converted back without loss.
     * 
     * <p>
     * Space efficiency is not a design goal.
     * </p>
     * 
     * @return String representation.
     */
    @Override
    public String toString() {
        // TimeUnit.toString returns the constant name, which fromString passes to
        // TimeUnit.valueOf, e.g. "MINUTES:5".
        return unit.toString() + ':' + Long.toString(value);
    }

    /**
     * Zero is rejected too, since divide would otherwise divide by zero.
     */
    private void checkFactorIsPositive(int factor) throws IllegalArgumentException {
        if (factor <= 0) {
            throw new IllegalArgumentException("Factor must be positive");
        }
    }
}
