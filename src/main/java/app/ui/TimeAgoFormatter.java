/*
 * Turns a timestamp into a relative phrase such as minutes, hours or days ago. The phrase is built
 * from localized strings, wrapped in an optional localized prefix and suffix. The value -1 stands
 * for an unknown time.
 */
package app.ui;

import android.text.format.DateUtils;
import android.content.Context;
import android.content.res.Resources;

import c.app.StringIds;

import java.util.Date;

public class TimeAgoFormatter {
	
	/**
	 * format a point in time to a user friendly format e.g. 34 minutes ago
	 */
	public static String formatTimeAgo(Context context, long dateTimeMillis) {
		Resources resources = context.getResources();
		// Only -1 is treated as unknown. Any other value, negative ones included, is handled as a
		// real time.
		if (dateTimeMillis == -1) {
			return resources.getString(StringIds.timeUnknown);
		} else {
			long currentDateTimeMillis = new Date().getTime();
			// The absolute value is taken below, so a future time reads the same as an equally
			// distant past one.
			long difference = currentDateTimeMillis - dateTimeMillis;
			String timeAgoPrefix = resources.getString(StringIds.timeAgoPrefix);
			String timeAgoSuffix = resources.getString(StringIds.timeAgoSuffix);

			String timeAgo = null;

			// whole seconds
			double secondsAgo = Math.abs(difference) / DateUtils.SECOND_IN_MILLIS;
			// Units cascade from whole seconds, because the long division truncates before
			// widening; for example, 1999 ms counts as 1 second. A year is fixed at 365 days.
			double minutesAgo = secondsAgo / 60;
			double hoursAgo = minutesAgo / 60;
			double daysAgo = hoursAgo / 24;
			double yearsAgo = daysAgo / 365;
			
			// Each bucket switches to the next unit early. For example, 50 minutes gives the
			// single-hour phrase, 30 hours the single-day phrase, and 100 minutes gives hours with
			// Math.round(1.67) = 2.
			if (secondsAgo < 45) {
				timeAgo = resources.getString(StringIds.timeSecondsAgo);
			} else if (secondsAgo < 90) {
				timeAgo = resources.getString(StringIds.timeMinuteAgo);
			} else if (minutesAgo < 45) {
				timeAgo = resources.getString(StringIds.timeMinutesAgo, Math.round(minutesAgo));
			} else if (minutesAgo < 90) {
				timeAgo = resources.getString(StringIds.timeHourAgo);
			} else if (hoursAgo < 24) {
				timeAgo = resources.getString(StringIds.timeHoursAgo, Math.round(hoursAgo));
			} else if (hoursAgo < 42) {
				timeAgo = resources.getString(StringIds.timeDayAgo);
			} else if (daysAgo < 30) {
				timeAgo = resources.getString(StringIds.timeDaysAgo, Math.round(daysAgo));
			} else if (daysAgo < 45) {
				timeAgo = resources.getString(StringIds.timeMonthAgo);
			} else if (daysAgo < 365) {
				// Months count as 30 days, so 200 days gives Math.round(6.67) = 7.
				timeAgo = resources.getString(StringIds.timeMonthsAgo, Math.round(daysAgo / 30));
			} else if (yearsAgo < 1.5) {
				timeAgo = resources.getString(StringIds.timeYearAgo);
			} else {
				timeAgo = resources.getString(StringIds.timeYearsAgo, Math.round(yearsAgo));
			}
			StringBuilder fullStringBuilder = new StringBuilder();
			// An empty prefix or suffix adds no space. The final trim also strips any whitespace
			// left at the ends.
			if (timeAgoPrefix != null && timeAgoPrefix.length() > 0) {
				fullStringBuilder.append(timeAgoPrefix).append(" ");
			}
			fullStringBuilder.append(timeAgo);
			if (timeAgoSuffix != null && timeAgoSuffix.length() > 0) {
				fullStringBuilder.append(" ").append(timeAgoSuffix);
			}
			
			timeAgo = fullStringBuilder.toString().trim();

	    return timeAgo;
		}
	}

}
