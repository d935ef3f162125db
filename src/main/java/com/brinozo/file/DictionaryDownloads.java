/*
 * Keeps the dictionary download's bookkeeping in default shared preferences: startWordnetDownload
 * enqueues the archive and records its id and state, and getFileState reads back the state saved
 * for a given key suffix.
 */
package com.brinozo.file;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Starts the dictionary download and reads its state, in the preferences WordnetDownloader uses:
 * the download id under downloadIdKey, the FileState under fileStateKey plus the key suffix.
 */
public class DictionaryDownloads {

    public static FileState getFileState(Context context, String keySuffix) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String state = prefs.getString(StoragePaths.fileStateKey + keySuffix, null);
        // A missing entry means nothing was ever recorded and maps to NOT_FOUND; a stored string
        // that is not a FileState constant name makes valueOf throw IllegalArgumentException.
        return state == null ? FileState.NOT_FOUND : FileState.valueOf(state);
    }

    /**
     * Hands the archive at url to DownloadManager, saved as zipFileName in the external files
     * directory, where WordnetDownloader unzips it once FileDownloadStatusReceiver hears it is done.
     */
    public static long startWordnetDownload(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDestinationInExternalFilesDir(context, null, StoragePaths.zipFileName);
        // The id from enqueue is what lets a completion broadcast be matched to this download, so
        // it is saved before returning.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        // The state goes under the dictionaryFolder suffix, so getFileState(context,
        // StoragePaths.dictionaryFolder) returns WITH_DOWNLOAD_MANAGER after this call; commit
        // writes synchronously, before the id is returned.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(StoragePaths.downloadIdKey, id)
                .putString(StoragePaths.fileStateKey + StoragePaths.dictionaryFolder,
                        FileState.WITH_DOWNLOAD_MANAGER.toString())
                .commit();
        return id;
    }
}
