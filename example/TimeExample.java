/*
 * Command-line demo that parses each argument into a Duration and folds it into a running sum,
 * maximum and minimum. The minimum then becomes a Deadline timeout, and a millisecond StopWatch
 * times how long the sleep loop takes to pass it. Any parse failure ends the run with exit status
 * 1 before anything is printed.
 */
import com._1c.chassis.time.Deadline;
import com._1c.chassis.time.Duration;
import com._1c.chassis.time.StopWatch;

import java.util.concurrent.TimeUnit;

/**
 * Reads durations in their text form, e.g. {@code SECONDS:30}, prints their sum, the largest and
 * the sum in milliseconds, then waits for a deadline as far off as the smallest and prints the
 * measured wait.
 */
public class TimeExample {

    public static void main(String[] args) throws InterruptedException {
        // With no arguments all three accumulators would stay null, so exiting here is what makes
        // the later sum.toMillis() and the use of smallest safe from null.
        if (args.length == 0) {
            System.err.println("Usage: java -cp target/classes example/TimeExample.java UNIT:value...");
            System.exit(1);
        }
        Duration sum = null;
        Duration largest = null;
        Duration smallest = null;
        // The catch also covers the NumberFormatException from a non-numeric value such as
        // SECONDS:x, since that is a subclass of IllegalArgumentException.
        try {
            for (String arg : args) {
                Duration duration = Duration.fromString(arg);
                sum = sum == null ? duration : sum.add(duration);
                // Comparison works across units, so MILLISECONDS:1500 beats SECONDS:1; on a tie
                // the earlier argument is kept.
                largest = largest == null || duration.compareTo(largest) > 0 ? duration : largest;
                smallest = smallest == null || duration.compareTo(smallest) < 0 ? duration : smallest;
            }
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        System.out.println("Sum: " + sum);
        System.out.println("Largest: " + largest);
        System.out.println("Sum in milliseconds: " + sum.toMillis());

        Deadline deadline = Deadline.newTimeoutInstance(smallest);
        StopWatch watch = StopWatch.newMillisInstance();
        watch.start();
        // Remaining time is truncated to whole milliseconds, so one sleep may end just before the
        // deadline; the loop checks again and sleeps for whatever is left.
        while (!deadline.isMissed()) {
            Thread.sleep(deadline.getRemainingTime(TimeUnit.MILLISECONDS));
        }
        System.out.println("Waited for " + smallest + ": " + watch.stop() + " ms");
    }
}
