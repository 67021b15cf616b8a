/*
 * Checks Duration: one factory per TimeUnit, the UNIT:value text form and how it is parsed, Java
 * serialization, and arithmetic that saturates at Long.MAX_VALUE. It also covers comparison and
 * equality between different units and conversion that truncates. Values must be zero or more, and
 * a unit is always required.
 */
package com._1c.chassis.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DurationTest {

    @Test
    void factoriesMakeDurationsInTheirUnits() {
        // DAYS:0 shows that zero is accepted, while the next checks show a negative value or a
        // null unit being rejected.
        assertEquals(Arrays.asList("DAYS:0", "HOURS:1", "MINUTES:2", "SECONDS:3", "MILLISECONDS:4",
                "MICROSECONDS:5", "NANOSECONDS:6"),
                Arrays.asList(Duration.fromDays(0).toString(), Duration.fromHours(1).toString(),
                        Duration.fromMinutes(2).toString(), Duration.fromSeconds(3).toString(),
                        Duration.fromMillis(4).toString(), Duration.fromMicros(5).toString(),
                        Duration.fromNanos(6).toString()));
        assertEquals("MINUTES:7", Duration.from(7, TimeUnit.MINUTES).toString());

        assertThrows(IllegalArgumentException.class, () -> Duration.fromSeconds(-1));
        assertThrows(IllegalArgumentException.class, () -> Duration.from(1, null));
    }

    @Test
    void textFormReadsBackInTheSameUnit() {
        assertEquals("SECONDS:30", Duration.fromSeconds(30).toString());
        // Equality holds across units, so assertSame is what proves the parser keeps the unit it
        // was written with instead of a normalised one.
        for (TimeUnit unit : TimeUnit.values()) {
            Duration duration = Duration.from(1500, unit);
            Duration read = Duration.fromString(duration.toString());
            assertEquals(duration, read);
            assertSame(unit, read.getUnit());
        }
    }

    @Test
    void fromStringRejectsMalformedText() {
        // Text without a colon is rejected with a message that quotes the input.
        assertEquals("Invalid duration 'SECONDS'",
                assertThrows(IllegalArgumentException.class, () -> Duration.fromString("SECONDS")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> Duration.fromString("WEEKS:1"));
        // A non-numeric value gives NumberFormatException, the narrower subclass, while an unknown
        // unit name or a negative number gives plain IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> Duration.fromString("SECONDS:x"));
        assertThrows(IllegalArgumentException.class, () -> Duration.fromString("SECONDS:-1"));
    }

    @Test
    void serializedDurationReadsBackEqual() throws Exception {
        // The object is written and read back through in-memory streams; comparing the text form
        // checks that both the unit and the value survive.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(Duration.fromMillis(1500));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals("MILLISECONDS:1500", in.readObject().toString());
        }
    }

    @Test
    void addGivesCoarserUnitAndCapsOverflow() {
        // The result takes the coarser unit and truncates: 1 s + 1500 ms = 2500 ms, which becomes
        // SECONDS:2 whichever operand comes first.
        assertEquals("SECONDS:2", Duration.fromSeconds(1).add(Duration.fromMillis(1500)).toString());
        assertEquals("SECONDS:2", Duration.fromMillis(1500).add(Duration.fromSeconds(1)).toString());
        // (Long.MAX_VALUE - 1) + 2 would overflow to a negative value, so the sum saturates at
        // Long.MAX_VALUE.
        assertEquals("NANOSECONDS:" + Long.MAX_VALUE,
                Duration.fromNanos(Long.MAX_VALUE - 1).add(Duration.fromNanos(2)).toString());
    }

    @Test
    void multiplyCapsAndDivideTruncates() {
        assertEquals("SECONDS:21", Duration.fromSeconds(7).multiply(3).toString());
        // (Long.MAX_VALUE / 2 + 1) * 2 is Long.MAX_VALUE + 1, which is capped to Long.MAX_VALUE;
        // division truncates, so 7 / 2 gives 3.
        assertEquals("DAYS:" + Long.MAX_VALUE, Duration.fromDays(Long.MAX_VALUE / 2 + 1).multiply(2).toString());
        assertEquals("SECONDS:3", Duration.fromSeconds(7).divide(2).toString());

        // Both multiply and divide accept only positive factors; zero and -1 both throw.
        for (int factor : new int[] {0, -1}) {
            assertThrows(IllegalArgumentException.class, () -> Duration.fromSeconds(7).multiply(factor));
            assertThrows(IllegalArgumentException.class, () -> Duration.fromSeconds(7).divide(factor));
        }
    }

    @Test
    void compareAndEqualityHoldAcrossUnits() {
        Duration second = Duration.fromSeconds(1);
        // One second and 1000 ms are equal in both directions and share a hash code, yet a String
        // with the same text is not equal.
        assertEquals(second, Duration.fromMillis(1000));
        assertEquals(Duration.fromMillis(1000), second);
        assertEquals(second.hashCode(), Duration.fromMillis(1000).hashCode());
        assertNotEquals(second, "SECONDS:1");

        // Equal when truncated to seconds, the tie is broken in milliseconds.
        assertTrue(Duration.fromMillis(1500).compareTo(second) > 0);
        assertTrue(second.compareTo(Duration.fromMillis(1500)) < 0);
        // Already smaller in seconds.
        assertTrue(Duration.fromMillis(999).compareTo(second) < 0);
        assertTrue(second.compareTo(Duration.fromMillis(999)) > 0);
    }

    @Test
    void conversionTruncatesTowardsCoarserUnits() {
        // 1501 minutes is 1 day, 1 hour and 1 minute: toDays gives 1 and toHours gives 25 (1501 /
        // 60 truncated), while the finer units are exact, with 90 060 seconds.
        Duration duration = Duration.fromMinutes(1501);
        assertEquals(1, duration.toDays());
        assertEquals(25, duration.toHours());
        assertEquals(1501, duration.to(TimeUnit.MINUTES));
        assertEquals(90_060, duration.toSeconds());
        assertEquals(90_060_000L, duration.toMillis());
        assertEquals(90_060_000_000L, duration.toMicros());
        assertEquals(90_060_000_000_000L, duration.toNanos());
    }
}
