package com.prirara.mouse.util;

public class DurationFormatter {

    /**
     * Expects a duration in milliseconds. For example 90061001 gives 1 day, 1 hour, 1 minute and 1
     * second; 1500 gives 1 second and 500 milliseconds.
     */
    public static String formatDuration(long duration) {
        long dayMsec = 24 * 60 * 60 * 1000;
        long hourMsec = 60 * 60 * 1000;
        long minMsec = 60 * 1000;
        long secMsec = 1000;
        long days = duration / dayMsec;
        long hours = duration / hourMsec % 24;
        long mins = duration / minMsec % 60;
        long secs = duration / secMsec % 60;
        // A negative duration leaves every unit non-positive and falls through to the
        // milliseconds-only result.
        long milliSecs = duration % 1000;
        // Starts at the largest non-zero unit and prints every smaller unit down to
        // seconds; milliseconds are only printed for durations under a minute.
        if (days > 0) {
            return days + " 天 " + hours + " 小时 " + mins + " 分 " + secs + " 秒";
        }
        if (hours > 0) {
            return hours + " 小时 " + mins + " 分 " + secs + " 秒";
        }
        if (mins > 0) {
            return mins + " 分 " + secs + " 秒";
        }
        if (secs > 0) {
            return secs + " 秒 " + milliSecs + " 毫秒";
        }
        return milliSecs + " 毫秒";
    }

}
