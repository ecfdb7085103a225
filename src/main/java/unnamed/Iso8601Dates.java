/*
 * Converts between ISO 8601 text and Calendar. parseIso8601 first rewrites the input into a form
 * SimpleDateFormat can read: 'Z' becomes +0000, a colon offset loses its colon, and fractional
 * seconds are cut to three digits. It then adds the .SSS and Z pattern parts only when the input
 * has them. formatIso8601 always writes UTC with milliseconds and a literal Z.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Iso8601Dates {
    private Iso8601Dates() {}

    public static Calendar parseIso8601(String date) throws ParseException {
        String formatString = "yyyy-MM-dd'T'HH:mm:ss";

        // this converts the 'Z' to '+0000' so the timezone parses correctly in the format object below
        String cooked;
        String suffix;
        // The hyphens of the date part come before 'T', so an offset is recognised only when its
        // last sign comes after 'T'.
        int tz = Math.max(date.lastIndexOf('+'), date.lastIndexOf('-'));
        if (date.indexOf('Z') != -1) {
            cooked = date.replace("Z", "+0000");
            suffix = "Z";
        } else if (date.indexOf('T') != -1 && tz > date.indexOf('T')) {
            // A numeric offset such as "+02:00" becomes "+0200" for the "Z" pattern letter.
            String offset = date.substring(tz).replace(":", "");
            // "+02:00" becomes "+0200", and a bare "+02" is padded to "+0200".
            cooked = date.substring(0, tz) + (offset.length() == 3 ? offset + "00" : offset);
            suffix = "Z";
        } else {
            cooked = date;
            // With no zone, the pattern has no zone letter, so the text is read in the default
            // time zone set below.
            suffix = "";
        }

        // this builds the format pattern
        if (date.contains(".")) {
            // Trim subseconds to 3 digits.
            int zoneStart = suffix.isEmpty() ? cooked.length() : Math.max(cooked.lastIndexOf('+'), cooked.lastIndexOf('-'));
            // The fraction runs from the dot to the zone sign, so ".123456+0000" gives "123456",
            // which is cut to "123"; a shorter fraction such as ".5" is read by SSS as 5
            // milliseconds.
            String subseconds = cooked.substring(cooked.indexOf(".")+1, zoneStart);
            if (subseconds.length() > 3) {
                subseconds = subseconds.substring(0, 3);
                cooked = cooked.substring(0, cooked.indexOf(".") + 1) + subseconds + cooked.substring(zoneStart);
            }
            formatString += ".SSS" + suffix;
        } else {
            formatString += suffix;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        Date formatted = simpleDateFormat.parse(cooked);
        Calendar ret = Calendar.getInstance();
        ret.setTime(formatted);
        return ret;
    }

    public static String formatIso8601(Calendar date) {
        // A quoted 'Z' is literal, so the UTC zone set on the next line is what makes the output
        // correct.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(date.getTime());
    }
}
