/*
 * Formats a count of seconds as zero-padded minutes and seconds; 125 gives "02:05". Minutes are
 * not capped at 59, so 3700 gives "61:40".
 */
package ralleno.mobile.a.scientech.util;

public class TimeUtil {
    public static String formatDuration(int seconds)
    {
        String output = "";
        int minute = seconds / 60;
        if(minute <= 9) {
            output = output + "0";
        }
        output = output + minute + ":";
        int second = seconds % 60;
        if(second <= 9) {
            output = output + "0";
        }

        output = output + second;
        return output;
    }
}
