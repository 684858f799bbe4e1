/*
 * Time helpers: a run duration between two static timestamps that callers must set first, the
 * current local time as text, and a millisecond formatter.
 */
package com.drasato.smaragd.batch.util;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTime {
    public static LocalDateTime startDateTime;
    public static LocalDateTime endDateTime;

    private DateTime() {

    }

    public static String getRunningDuration() {
        // Throws NullPointerException if either timestamp is still null.
        return timeInHHMMSSmmm(Duration.between(startDateTime, endDateTime).toMillis());
    }

    public static String getDateTime() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm:ss");
        return LocalDateTime.now().format(formatter);
    }

    // Converting milliseconds to hours, minutes, seconds, milliseconds
    public static String timeInHHMMSSmmm(long ms) {
        // Example: 3723456 ms gives 01:02:03:456. Hours are not capped at 24.
        long milliSecs = ms % 1000;
        Duration duration = Duration.ofMillis(ms);
        long seconds = duration.getSeconds();
        long HH = seconds / 3600;
        long MM = (seconds % 3600) / 60;
        long SS = seconds % 60;
        return String.format("%02d:%02d:%02d:%03d", HH, MM, SS, milliSecs);
    }
}
