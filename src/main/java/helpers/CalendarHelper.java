package helpers;

import java.util.Calendar;

/**
 * Reads one field of the current calendar, such as Calendar.DAY_OF_WEEK (7).
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /**
     * The field's value now; the message names the source expression only.
     */
    public static int get(String message, int field) {
        // Reads the default time zone and locale on each call, so results follow device settings.
        return Calendar.getInstance().get(field);
    }
}
