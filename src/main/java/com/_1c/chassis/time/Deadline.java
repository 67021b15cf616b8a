package com._1c.chassis.time;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Represents a point in time.
 */
public final class Deadline {

    /**
     * Absolute point in time in epoch milliseconds, as returned by Date.getTime() and
     * System.currentTimeMillis().
     */
    private final long time;

    private Deadline(long time) {
        this.time = time;
    }

    /**
     * Creates new instance by Java {@link Date}.
     * 
     * @param date Instance.
     * @return Deadline.
     */
    public static Deadline newDateInstance(Date date) {
        return new Deadline(date.getTime());
    }

    /**
     * Creates new instance by duration from current point in time.
     * 
     * @param timeout Duration from current point in time. Must not be negative.
     * @return Deadline.
     */
    public static Deadline newTimeoutInstance(Duration timeout) {
        // A Duration never holds a negative value or a null unit, so the checks of the other
        // overload always pass here.
        return newTimeoutInstance(timeout.getValue(), timeout.getUnit());
    }

    /**
     * Creates new instance by duration from current point in time.
     * 
     * @param timeout Duration from current point in time. Must not be negative.
     * @param unit Time unit. Must not be {@code null}.
     * @return Deadline.
     */
    public static Deadline newTimeoutInstance(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("Timeout must be non-negative");
        }
        // Protection against long overflow
        long time = System.currentTimeMillis() + unit.toMillis(timeout);
        // TimeUnit.toMillis saturates at Long.MAX_VALUE, so adding the current time can wrap the
        // sum negative; capping makes such a deadline effectively never missed.
        if (time < 0) {
            time = Long.MAX_VALUE;
        }

        return new Deadline(time);
    }

    /**
     * Returns the remaining time to reach the deadline.
     * 
     * @param unit Time unit for the converted return value.
     * @return Remaining time. May be zero if already missed.
     */
    public long getRemainingTime(TimeUnit unit) {
        long remainingTime = this.time - System.currentTimeMillis();
        // Never negative, and conversion truncates: 1500 ms left in SECONDS gives 1.
        return remainingTime > 0 ? unit.convert(remainingTime, TimeUnit.MILLISECONDS) : 0;
    }

    /**
     * Time, in milliseconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * @return {@code true}, if this time instance is in the past.
     */
    public boolean isMissed() {
        // Strictly later, so in the deadline's own millisecond it is not yet missed while
        // getRemainingTime already returns 0.
        return System.currentTimeMillis() > time;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Deadline [time=" + new Date(time) + "]";
    }
}
