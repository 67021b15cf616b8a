package com._1c.chassis.time;

import java.util.concurrent.TimeUnit;

/**
 * Measures a time span.
 * 
 */
public final class StopWatch {

    private final TimeUnit unit;
    /**
     * Raw reading of the clock chosen for the unit, not a time in that unit; 0 until start() runs.
     */
    private long startTime;

    /**
     * Creates a stop watch.
     * 
     * @param unit Time unit for {@link #stop()} values. {@link TimeUnit#NANOSECONDS} and
     *            {@link TimeUnit#MICROSECONDS} use {@link System#nanoTime()}, others use
     *            {@link System#currentTimeMillis()}.
     */
    public StopWatch(TimeUnit unit) {
        this.unit = unit;
    }

    /**
     * Creates a stop watch instance, using days.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newDaysInstance() {
        return new StopWatch(TimeUnit.DAYS);
    }

    /**
     * Creates a stop watch instance, using hours.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newHoursInstance() {
        return new StopWatch(TimeUnit.HOURS);
    }

    /**
     * Creates a stop watch instance, using microseconds.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newMicrosInstance() {
        return new StopWatch(TimeUnit.MICROSECONDS);
    }

    /**
     * Creates a stop watch instance, using milliseconds.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newMillisInstance() {
        return new StopWatch(TimeUnit.MILLISECONDS);
    }

    /**
     * Creates a stop watch instance, using minutes.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newMinutesInstance() {
        return new StopWatch(TimeUnit.MINUTES);
    }

    /**
     * Creates a stop watch instance, using nanoseconds.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newNanosInstance() {
        return new StopWatch(TimeUnit.NANOSECONDS);
    }

    /**
     * Creates a stop watch instance, using seconds.
     * 
     * @return Stop watch.
     * 
     * @see #StopWatch(TimeUnit)
     */
    public static StopWatch newSecondsInstance() {
        return new StopWatch(TimeUnit.SECONDS);
    }

    private static long calculateDuration(long startTime, long stopTime, TimeUnit unit) {
        long result = stopTime - startTime;

        // Must pick the same clock as getCurrentTime, because the difference is read as
        // nanoseconds or milliseconds depending on that choice. Coarse units truncate: 90000 ms in
        // MINUTES gives 1.
        if (unit == TimeUnit.NANOSECONDS || unit == TimeUnit.MICROSECONDS) {
            result = unit.convert(result, TimeUnit.NANOSECONDS);
        } else {
            result = unit.convert(result, TimeUnit.MILLISECONDS);
        }

        return result;
    }

    private static long getCurrentTime(TimeUnit unit) {
        long result;

        // Sub-millisecond units need System.nanoTime(), since currentTimeMillis() advances in
        // whole milliseconds; nanoTime readings are meaningful only as differences.
        if (unit == TimeUnit.NANOSECONDS || unit == TimeUnit.MICROSECONDS) {
            result = System.nanoTime();
        } else {
            result = System.currentTimeMillis();
        }

        return result;
    }

    /**
     * Starts the stop watch. Use it repeatedly for multiple time span measurement.
     */
    public void start() {
        // Calling start() again discards the previous start point.
        startTime = getCurrentTime(unit);
    }

    /**
     * Stops the stop watch. The span will be from the last {@link #start()}, its unit's granularity.
     * 
     * @return Measured time span.
     */
    public long stop() {
        // The start point is left unchanged, so repeated calls return growing spans from the same
        // start.
        long stopTime = getCurrentTime(unit);
        return calculateDuration(startTime, stopTime, unit);
    }
}
