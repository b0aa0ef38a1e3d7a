package helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps for the names of saved images.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * The current time in the given format; the message names the source expression only.
     */
    public static String format(SimpleDateFormat format, String message) {
        // SimpleDateFormat is not thread-safe; share one format across threads only with care.
        return format.format(new Date());
    }
}
