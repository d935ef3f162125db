/*
 * Drives the dictionary feature end to end through WordListActivity and its popup dialog. One test
 * covers lookups against a small WordNet-shaped SQLite file placed where the app reads it. Two
 * tests cover the download path: the download button enqueues a request, a completion broadcast
 * triggers unzipping, and a truncated archive is marked failed. The last test covers choosing the
 * default dictionary in settings. Tests mark a dictionary installed by writing its file state into
 * default preferences. They read results by selecting dialog pages by title and idling the main
 * looper.
 */
package com.raltavia.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinozo.file.FileState;
import com.brinozo.file.StoragePaths;
import com.raltavia.android.roboto.wordlist.DictionaryDialogPagerFragment;
import com.raltavia.android.roboto.wordlist.WordListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /** Stands in for the system's downloads provider: serves the finished archive. */
    public static class DownloadsProvider extends ContentProvider {
        /**
         * Static so each test can point it at its archive before the provider is built, since
         * Robolectric creates the instance itself.
         */
        static File file;
        /**
         * Every URI and mode gets the same read-only descriptor on whatever file was set last.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A WordNet-shaped database: "cat" as two nouns (stored out of sense order) and a verb. */
    static void makeWordnet(File file) {
        // Creates the dictionary directory on first use, because openOrCreateDatabase makes no
        // parent folders.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE words (wordid INTEGER, lemma TEXT)");
        db.execSQL("CREATE TABLE senses (wordid INTEGER, synsetid INTEGER, sensenum INTEGER)");
        db.execSQL("CREATE TABLE synsets (synsetid INTEGER, pos TEXT, definition TEXT)");
        db.execSQL("CREATE TABLE samples (synsetid INTEGER, sampleid INTEGER, sample TEXT)");
        db.execSQL("INSERT INTO words VALUES (1, 'cat'), (2, 'dog')");
        // Cat's senses are stored as synset 30 (verb, sense 1), 20 (noun, sense 2), then 10 (noun,
        // sense 1). The expected text only comes out right if the dialog groups by part of speech
        // and orders by sensenum, not by row order.
        db.execSQL("INSERT INTO senses VALUES (1, 30, 1), (1, 20, 2), (1, 10, 1), (2, 40, 1)");
        db.execSQL("INSERT INTO synsets VALUES (10, 'n', 'feline mammal'), (20, 'n', 'a spiteful woman'),"
                + " (30, 'v', 'beat with a whip'), (40, 'n', 'a canine')");
        // Sample ids run opposite to insertion order, so the expected "a cat sat" before "the cat
        // purred" shows samples are ordered by sampleid.
        db.execSQL("INSERT INTO samples VALUES (10, 2, 'the cat purred'), (10, 1, 'a cat sat')");
        db.close();
    }

    /**
     * Opens the dialog for the word and idles the looper so the fragment's view is built and
     * filled. It reads the definition tab's text, then dismisses the dialog and idles again.
     * Without that last step, a later call could find the old fragment under the same tag.
     */
    private String definitionOf(WordListActivity activity, String word) {
        DictionaryDialogPagerFragment.showDictionaryDialog(activity, word);
        shadowOf(Looper.getMainLooper()).idle();
        DictionaryDialogPagerFragment dialog = (DictionaryDialogPagerFragment) activity
                .getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
        String text = ((TextView) dialog.getView().findViewById(R.id.dict_definition)).getText().toString();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void definitionTabShowsSensesByPartOfSpeechOrSaysTheWordIsMissing() {
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        // The database must be in the directory and under the file name that StoragePaths gives,
        // or the lookup finds nothing.
        makeWordnet(new File(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName));
        // The file state key is the prefix plus the folder name. Setting it to AVAILABLE makes the
        // app treat the database as installed with no download.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(StoragePaths.fileStateKey + StoragePaths.dictionaryFolder, "AVAILABLE").commit();

        // "Cat" is capitalised yet matches the lemma 'cat'. The output lists nouns 10 then 20 with
        // 10's two samples indented, a blank line, then verb 30. Dog's synset 40 never appears.
        assertEquals("noun\n1. feline mammal\n    \"a cat sat\"\n    \"the cat purred\"\n2. a spiteful woman"
                + "\n\nverb\n1. beat with a whip", definitionOf(activity, "Cat"));
        // An absent word yields the not-found string with the word formatted in.
        assertEquals(activity.getString(R.string.dict_word_not_found, "zebra"), definitionOf(activity, "zebra"));
    }

    @Test
    public void downloadButtonEnqueuesAndCompletionUnzipsAndListsWordnet() throws Exception {
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        DictionaryApplication app = (DictionaryApplication) activity.getApplication();
        DictionaryDialogPagerFragment.showDictionaryDialog(activity, "cat");
        shadowOf(Looper.getMainLooper()).idle();
        DictionaryDialogPagerFragment dialog = (DictionaryDialogPagerFragment) activity
                .getSupportFragmentManager().findFragmentByTag("popupDialogFragment");
        ViewPager pager = dialog.getView().findViewById(R.id.jazzy_pager);
        // The tab is found by its title, so the test does not depend on where that page sits in
        // the pager.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.page_all_dictionaries).equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.dict_download).performClick();

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        // The request id comes from the preference the app saved, which ties the enqueued download
        // to the app's own record of it.
        long id = PreferenceManager.getDefaultSharedPreferences(activity).getLong(StoragePaths.downloadIdKey, -1);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(activity.getString(R.string.dict_wordnet_url)), shadowOf(request).getUri());
        // Before completion, the first known dictionary reports that its file is with the download
        // manager.
        assertEquals(FileState.WITH_DOWNLOAD_MANAGER, DictionaryInfo.getKnownDictionaries().get(0).getFileState(app));

        // Builds the database in the cache and zips it to the destination the request names,
        // giving the download content the app expects.
        File db = new File(activity.getCacheDir(), StoragePaths.databaseFileName);
        makeWordnet(db);
        File zip = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(activity.getExternalFilesDir(null), StoragePaths.zipFileName), zip);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(StoragePaths.databaseFileName));
            Files.copy(db.toPath(), out);
        }
        // The request must report success and the downloads authority must be served before the
        // broadcast, or the completion handler has nothing to read.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadsProvider.file = zip;
        Robolectric.buildContentProvider(DownloadsProvider.class).create("downloads");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        // The unzip finishes after the broadcast is handled, so the loop polls up to 100 times at
        // 50 ms, about 5 seconds. It stops once a dictionary is listed and the archive has been
        // deleted.
        for (int i = 0; i < 100 && (app.getDictionariesOnDevice(null).isEmpty() || zip.exists()); i++) {
            Thread.sleep(50);
        }
        // A further idle delivers any UI update posted after extraction to the state label.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected label is indexed by FileState ordinal, so dict_file_states must list its
        // strings in the enum's declaration order.
        assertEquals(activity.getResources().getStringArray(R.array.dict_file_states)[FileState.AVAILABLE.ordinal()],
                ((TextView) pager.findViewById(R.id.dict_state)).getText().toString());
        assertEquals(DictionaryInfo.WORDNET_NAME, app.getDictionariesOnDevice(null).get(0).getName());
        // The archive is removed after extraction, and the extracted database matches the source
        // file byte for byte in length.
        assertFalse(zip.exists());
        assertEquals(db.length(), new File(app.getDictionariesOnDevice(null).get(0).getDatabasePath()).length());
    }

    @Test
    public void aTruncatedArchiveIsMarkedFailedAndLeavesNoDatabase() throws Exception {
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        DictionaryApplication app = (DictionaryApplication) activity.getApplication();
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // The request is enqueued and its id stored directly, which mimics a finished download
        // without going through the dialog.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(activity.getString(R.string.dict_wordnet_url))));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(StoragePaths.downloadIdKey, id).commit();
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        File zip = new File(activity.getExternalFilesDir(null), StoragePaths.zipFileName);
        // A fixed seed keeps the bytes the same on every run. Random data barely compresses, so
        // the archive stays large and halving it cuts into the entry itself.
        byte[] data = new byte[40000];
        new java.util.Random(1).nextBytes(data);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(StoragePaths.databaseFileName));
            out.write(data);
        }
        byte[] whole = Files.readAllBytes(zip.toPath());
        // Only the first half of the archive's bytes is kept.
        Files.write(zip.toPath(), java.util.Arrays.copyOf(whole, whole.length / 2));
        DownloadsProvider.file = zip;
        Robolectric.buildContentProvider(DownloadsProvider.class).create("downloads");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        // The deleted archive is the signal that handling has finished, checked for at most about
        // 5 seconds.
        for (int i = 0; i < 100 && zip.exists(); i++) {
            Thread.sleep(50);
        }
        // A broken archive is reported as a failure for some other reason, and no partial database
        // is left in the dictionary directory.
        assertEquals(FileState.FAILED_OTHER_REASON, DictionaryInfo.getKnownDictionaries().get(0).getFileState(app));
        assertFalse(new File(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName).exists());
    }

    @Test
    public void settingsTabListsTheDictionaryOnTheDeviceAndSavesThePickedDefault() {
        WordListActivity activity = Robolectric.setupActivity(WordListActivity.class);
        makeWordnet(new File(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String key = activity.getString(R.string.defaultDicKey);
        prefs.edit().putString(StoragePaths.fileStateKey + StoragePaths.dictionaryFolder, "AVAILABLE")
                .putString(key, "a removed dictionary").commit();
        DictionaryDialogPagerFragment.showDictionaryDialog(activity, "cat");
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.getSupportFragmentManager().findFragmentByTag("popupDialogFragment")
                .getView().findViewById(R.id.jazzy_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.page_settings).equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        RadioGroup group = pager.findViewById(R.id.dict_default_group);
        // Only the WordNet file is on disk, so the group holds exactly one button.
        assertEquals(1, group.getChildCount());
        RadioButton wordnet = (RadioButton) group.getChildAt(0);
        assertEquals(DictionaryInfo.WORDNET_NAME, wordnet.getText().toString());
        assertFalse(wordnet.isChecked());
        // Clicking the button checks it and saves its name under the default-dictionary key.
        wordnet.performClick();
        assertTrue(wordnet.isChecked());
        assertEquals(DictionaryInfo.WORDNET_NAME, prefs.getString(key, null));
    }
}
