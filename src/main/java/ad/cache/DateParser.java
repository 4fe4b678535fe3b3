/*
 * Parses ISO 8601 timestamps into a Calendar by rewriting the zone suffix into the numeric form
 * the shared SimpleDateFormat pattern expects.
 */
package ad.cache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateParser {

    public static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    public static Calendar parseIso8601(String dateString)
            throws ParseException {

        // A Z suffix becomes +0000, e.g. text ending 05Z ends 05+0000. Otherwise the last colon is
        // dropped, turning +09:00 into +0900. Text with no colon at all is rejected.
        int lastZIndex = dateString.lastIndexOf('Z');
        if (lastZIndex >= 0)
            dateString = dateString.substring(0, lastZIndex) + "+0000";
        else {
            int lastSignIndex = dateString.lastIndexOf(':');
            if (lastSignIndex >= 0)
                dateString = dateString.substring(0, lastSignIndex) + dateString.substring(lastSignIndex + 1);
            else
                throw new ParseException("Invalid length", 0);
        }
        // Throws ParseException when the rewritten text does not fit the pattern.
        Date date = ISO_FORMAT.parse(dateString);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
