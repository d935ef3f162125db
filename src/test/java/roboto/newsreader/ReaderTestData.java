/*
 * Seeds the app's content provider through the application's ContentResolver and runs the main
 * looper until the screen catches up. Each insert returns the new row id parsed from the Uri the
 * provider answers with, so a feed's id can be passed straight to entry as its feedid.
 */
package roboto.newsreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.ralnenia.feedex.provider.RobotoFeedData;

/** Feeds and entries put in through the provider, and waiting for the screen's loaders. */
public final class ReaderTestData {
    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    public static long feed(String name, String url) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("url", url);
        return ContentUris.parseId(resolver().insert(RobotoFeedData.FeedColumns.CONTENT_URI, v));
    }

    public static long entry(long feedId, String title, String body, String link, long date, boolean read) {
        ContentValues v = new ContentValues();
        v.put("feedid", feedId);
        v.put("title", title);
        v.put("abstract", body);
        v.put("link", link);
        v.put("date", date);
        // isread is set only for read entries; an unread one takes whatever the provider gives a
        // missing column.
        if (read) {
            v.put("isread", 1);
        }
        return ContentUris.parseId(resolver().insert(RobotoFeedData.EntryColumns.CONTENT_URI, v));
    }

    public static boolean isNull(Uri entry, String column) {
        android.database.Cursor c = resolver().query(entry, new String[]{column}, null, null, null);
        c.moveToFirst();
        // The Uri must match a row, and only the first row is read. A stored 0 counts as null, so
        // a flag never set and one set to 0 look alike.
        boolean isNull = c.isNull(0) || c.getInt(0) == 0;
        c.close();
        return isNull;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of at most 200 rounds advances the looper clock by 50 ms, 10 s in all, and sleeps
        // 20 ms of real time so that work on other threads can finish. The condition is tested
        // once more after the last round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
