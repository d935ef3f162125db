/*
 * Runs DeleteFeedsWorker directly against the provider with a keep time of 4. It checks that
 * entries older than the keep time are deleted unless favourited, while newer entries survive.
 * Entries are dated relative to the current time. Results are read by sorting titles and joining
 * them with spaces.
 */
package net.ralnenia.feedex.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import net.ralnenia.feedex.provider.RobotoFeedData.EntryColumns;
import net.ralnenia.feedex.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeleteFeedsWorkerTest {

    /**
     * Dates each entry "age" milliseconds before now, all under feed 1. A null favourite is stored
     * as NULL, unlike the explicit 0.
     */
    private void addEntry(ContentResolver cr, String title, long age, Integer favorite) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("date", System.currentTimeMillis() - age);
        v.put("favorite", favorite);
        cr.insert(EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(1), v);
    }

    @Test
    public void removesEntriesOlderThanKeepTimeButKeepsFavourites() {
        Context context = RuntimeEnvironment.getApplication();
        // The keep time is saved as a string. With entries at 5 and 3 days old, only a value
        // counted in days separates them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("keeptime", "4").commit();
        ContentResolver cr = context.getContentResolver();
        addEntry(cr, "old", 5 * PrefUtils.ONE_DAY_L, null);
        addEntry(cr, "oldUnstarred", 5 * PrefUtils.ONE_DAY_L, 0);
        addEntry(cr, "oldFavourite", 5 * PrefUtils.ONE_DAY_L, 1);
        addEntry(cr, "recent", 3 * PrefUtils.ONE_DAY_L, null);

        // Building WorkerParameters by hand with an inline executor lets doWork run on the test
        // thread without WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new DeleteFeedsWorker(context, params).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        Cursor c = cr.query(EntryColumns.CONTENT_URI, new String[]{"title"}, null, null, "title");
        StringBuilder left = new StringBuilder();
        while (c.moveToNext()) {
            left.append(c.getString(0)).append(' ');
        }
        // Sorted by title with a trailing space. Both old entries are gone, whether favourite is
        // NULL or 0. The old favourite stays, and so does the 3-day-old entry.
        assertEquals("oldFavourite recent ", left.toString());
    }
}
