/*
 * Checks how Deadline instances are built from a fixed Date or from a timeout counted from now,
 * and that a negative timeout is rejected. Also checks that an overflowing timeout is capped, and
 * how remaining time and the missed state behave before and after the deadline. Timeout deadlines
 * depend on the wall clock, so those tests bracket the factory calls with clock readings instead
 * of expecting one exact value.
 */
package com._1c.chassis.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DeadlineTest {

    @Test
    void deadlineFromDateOrTimeout() {
        Date date = new Date(1_000_000L);
        assertEquals(date.getTime(), Deadline.newDateInstance(date).getTime());

        // A deadline made between these two readings must lie 5000 ms after some instant in
        // [before, after]; for example before=1000 and after=1003 accept 6000..6003.
        long before = System.currentTimeMillis();
        Deadline fromUnit = Deadline.newTimeoutInstance(5, TimeUnit.SECONDS);
        Deadline fromDuration = Deadline.newTimeoutInstance(Duration.fromSeconds(5));
        long after = System.currentTimeMillis();
        for (Deadline deadline : new Deadline[] {fromUnit, fromDuration}) {
            assertTrue(deadline.getTime() >= before + 5000 && deadline.getTime() <= after + 5000);
        }

        assertThrows(IllegalArgumentException.class, () -> Deadline.newTimeoutInstance(-1, TimeUnit.SECONDS));
    }

    @Test
    void overflowingTimeoutIsCappedAndNeverMissed() {
        // Long.MAX_VALUE days is far beyond what milliseconds can hold, yet the time comes out as
        // exactly Long.MAX_VALUE instead of wrapping, so the deadline is never missed.
        Deadline deadline = Deadline.newTimeoutInstance(Long.MAX_VALUE, TimeUnit.DAYS);
        assertEquals(Long.MAX_VALUE, deadline.getTime());
        assertFalse(deadline.isMissed());
    }

    @Test
    void remainingTimeIsTruncatedUntilMissed() {
        long now = System.currentTimeMillis();
        Deadline future = Deadline.newDateInstance(new Date(now + 90_000));
        // 90 000 ms is 1.5 minutes, which truncates to 1 minute even after a little time has
        // passed.
        assertEquals(1, future.getRemainingTime(TimeUnit.MINUTES));
        long seconds = future.getRemainingTime(TimeUnit.SECONDS);
        // Truncation gives 89 right after creation; the lower bound of 60 leaves room for a slow
        // run.
        assertTrue(seconds >= 60 && seconds <= 90, "remaining " + seconds);
        assertFalse(future.isMissed());

        Deadline past = Deadline.newDateInstance(new Date(now - 1000));
        // A passed deadline reports 0 rather than a negative remaining time.
        assertEquals(0, past.getRemainingTime(TimeUnit.MILLISECONDS));
        assertTrue(past.isMissed());
        assertEquals("Deadline [time=" + new Date(now - 1000) + "]", past.toString());
    }
}
