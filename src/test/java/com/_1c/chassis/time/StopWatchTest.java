/*
 * Checks that each StopWatch factory reports elapsed time in its own unit. It also checks that
 * stop() returns the time since the last start() without restarting the watch, and that start()
 * restarts it. Real sleeps are used, so the assertions take ranges rather than exact values.
 */
package com._1c.chassis.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StopWatchTest {

    @Test
    void eachFactoryMeasuresInItsUnit() throws InterruptedException {
        StopWatch nanos = StopWatch.newNanosInstance();
        StopWatch micros = StopWatch.newMicrosInstance();
        StopWatch millis = StopWatch.newMillisInstance();
        StopWatch seconds = StopWatch.newSecondsInstance();
        StopWatch minutes = StopWatch.newMinutesInstance();
        StopWatch hours = StopWatch.newHoursInstance();
        StopWatch days = StopWatch.newDaysInstance();
        StopWatch[] watches = {nanos, micros, millis, seconds, minutes, hours, days};
        for (StopWatch watch : watches) {
            watch.start();
        }
        // Sleeping 1010 ms leaves a margin above the 1000 ms lower bounds.
        Thread.sleep(1010);

        // At least the sleep, and far below a minute unless a clock reading is taken in the
        // wrong unit.
        long minute = 60_000;
        assertInRange(1000 * 1000_000L, nanos.stop(), minute * 1000_000L);
        assertInRange(1000 * 1000L, micros.stop(), minute * 1000L);
        assertInRange(1000, millis.stop(), minute);
        // About one second truncates to 1 in seconds and to 0 in minutes, hours and days.
        assertInRange(1, seconds.stop(), 60);
        assertEquals(0, minutes.stop());
        assertEquals(0, hours.stop());
        assertEquals(0, days.stop());
    }

    @Test
    void stopMeasuresFromTheLastStart() throws InterruptedException {
        StopWatch watch = StopWatch.newMillisInstance();
        watch.start();
        Thread.sleep(200);
        long first = watch.stop();
        Thread.sleep(200);
        // The second reading keeps counting from the same start, about 400 ms against the first
        // reading of about 200 ms.
        long second = watch.stop();
        // A stop() that restarted the watch would give about 200 ms here.
        assertTrue(second >= first + 150, first + " then " + second);

        // Calling start() again resets the start point, so an immediate stop() is well below the
        // earlier 400 ms reading.
        watch.start();
        assertTrue(watch.stop() < second);
    }

    private static void assertInRange(long min, long actual, long max) {
        // The range is half-open, so the upper bound itself fails.
        assertTrue(actual >= min && actual < max, actual + " not in [" + min + ", " + max + ")");
    }
}
