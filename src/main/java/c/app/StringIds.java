/*
 * Names the app store URL string and a full set of relative-time strings as static int constants
 * in a holder with a private constructor.
 */
package c.app;

import roboto.newsreader.R;

/** Readable names of the app's string resource ids. */
public final class StringIds {
    public static final int appStoreUrl = R.string.app_store_url;
    /**
     * From here the ids form the relative-time set: a prefix and a suffix, an unknown value,
     * seconds, then a one and a many form for each unit from minute to year.
     */
    public static final int timeAgoPrefix = R.string.time_ago_prefix;
    public static final int timeAgoSuffix = R.string.time_ago_suffix;
    public static final int timeUnknown = R.string.time_unknown;
    public static final int timeSecondsAgo = R.string.time_seconds_ago;
    public static final int timeMinuteAgo = R.string.time_minute_ago;
    public static final int timeMinutesAgo = R.string.time_minutes_ago;
    public static final int timeHourAgo = R.string.time_hour_ago;
    public static final int timeHoursAgo = R.string.time_hours_ago;
    public static final int timeDayAgo = R.string.time_day_ago;
    public static final int timeDaysAgo = R.string.time_days_ago;
    public static final int timeMonthAgo = R.string.time_month_ago;
    public static final int timeMonthsAgo = R.string.time_months_ago;
    public static final int timeYearAgo = R.string.time_year_ago;
    public static final int timeYearsAgo = R.string.time_years_ago;

    private StringIds() {
    }
}
