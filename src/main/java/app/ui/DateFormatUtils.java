/*
 * Formats an epoch-millisecond time as hour and minute, then day, month and year, then the zone
 * name, in the default locale and zone.
 */
package app.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilities for formatting dates.
 *
 */
public class DateFormatUtils {

	public static String formatDateTime(long timeInMillis) {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm, dd-MMM-yyyy zzz");
		return dateFormat.format(new Date(timeInMillis));
	}

}
