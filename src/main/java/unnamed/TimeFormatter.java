package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;

import java.util.Date;

/**
 * Text for times, dates and title paths shown on screen.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * Remaining time of a countdown: under a minute the seconds with the given label ("45 sec"),
     * otherwise "MM:SS" or "H:MM:SS".
     */
    public static String format(long millisUntilFinished, String secondsLabel) {
        long seconds = millisUntilFinished / 1000;
        if (seconds < 60) {
            return seconds + " " + secondsLabel;
        }
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * A duration in seconds as "MM:SS" or "H:MM:SS".
     */
    public static String formatDuration(Context context, int seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * Date and time of the given moment (milliseconds since the epoch) in the device's formats.
     */
    public static String formatDate(Context context, long millis) {
        Date date = new Date(millis);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * A path shown as a screen title. With trimSlashes the leading and trailing "/" are dropped
     * ("/A/B/" gives "A/B"). An empty path, or the bare root, shows the app name.
     */
    public static String formatTitle(String path, Context context, boolean trimSlashes) {
        String title = path == null ? "" : path;
        if (trimSlashes) {
            while (title.startsWith("/")) {
                title = title.substring(1);
            }
            while (title.endsWith("/")) {
                title = title.substring(0, title.length() - 1);
            }
        }
        if (title.isEmpty() || title.equals("/")) {
            return context.getString(R.string.appName);
        }
        return title;
    }

    /**
     * Underlines the view's text, marking it as a link.
     */
    public static void format(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
