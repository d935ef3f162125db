/*
 * Deletes feed entries older than the number of days in the "keeptime" preference when the work
 * manager runs it. doWork goes through processDeleteFeeds to deleteOlderEntries. That method takes
 * the cutoff from getEntriesExpiryTime, deletes non-favorite entries dated before it, and records
 * the deletion time under "lastdeletetime", the preference that is24hrsElapsedSinceLastDelete
 * reads.
 */
package net.ralnenia.feedex.service;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;


import com.brinozo.app.RobotoApplication;

import net.ralnenia.feedex.provider.RobotoFeedData;
import net.ralnenia.feedex.utils.PrefUtils;

import roboto.newsreader.R;

public class DeleteFeedsWorker extends Worker {
    public static final String TAG = DeleteFeedsWorker.class.getSimpleName();

    private static final int MAX_ITEMS_LIMIT = 10;

    public DeleteFeedsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        processDeleteFeeds();
        return ListenableWorker.Result.success();
    }

    /**
     * Entries dated before this time are removed here and not stored again by a refresh
     * (DownloadFeedsJob).
     */
    public static long getEntriesExpiryTime() {
        // The preference is stored as a string and parsed as an int, so a value that is not a
        // whole number throws NumberFormatException here.
        long keepTimePref = Integer.parseInt(PrefUtils.getString("keeptime",
                RobotoApplication.getContext().getString(R.string.settings_keep_entries_default_value))); //in DAYS

        long keepTime = keepTimePref * PrefUtils.ONE_DAY_L;

        return (System.currentTimeMillis() - keepTime);
    }

    public static void deleteOlderEntries() {
        long entriesExpiryTime = getEntriesExpiryTime();

        String whereClause = "date" + "<" + entriesExpiryTime;
        // Favorites are kept whatever their age, and a null favorite column counts as not
        // favorite, giving a clause like "date<T AND (favorite IS NULL OR favorite=0)".
        whereClause += " AND (" + "favorite" + " IS NULL OR " + "favorite" + "=0)";

        RobotoApplication.getContext().getContentResolver().delete(RobotoFeedData.EntryColumns.CONTENT_URI, whereClause, null);

        PrefUtils.putLong("lastdeletetime", System.currentTimeMillis());
    }

    private static boolean is24hrsElapsedSinceLastDelete() {
        long lastDeleteTime = PrefUtils.getLong("lastdeletetime", -1);
        // -1 means no deletion time has been stored yet; saving the current time makes this first
        // check return false and starts the 24-hour count.
        if (lastDeleteTime == -1) { //first run set to current time for next run
            PrefUtils.putLong("lastdeletetime", System.currentTimeMillis());
            return false;
        }

        long msElapsedSinceLastDelete = System.currentTimeMillis() - lastDeleteTime ;
        // For example, 30 hours elapsed is 108,000,000 ms divided by 3,600,000, which gives 30.0
        // and passes the 24-hour test.
        double elapsedInHours = msElapsedSinceLastDelete / (60D * 60D * 1000);

        if (elapsedInHours < 24D) {
            return false;
        }

        return true;
    }

    public static void processDeleteFeeds() {
        deleteOlderEntries();
    }
}
