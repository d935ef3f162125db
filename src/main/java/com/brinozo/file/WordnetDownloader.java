package com.brinozo.file;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.brinozo.app.RobotoApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Drives the dictionary download lifecycle. Each FileState is stored in shared preferences under
 * fileStateKey plus the suffix.
 */
class WordnetDownloader {
    private final String fileKeySuffix;

    public WordnetDownloader(String fileKeySuffix) {
        this.fileKeySuffix = fileKeySuffix;
    }

    /**
     * Fully or partially deletes traces of a download
     */
    private void deleteDatabaseFile(String keySuffix) {
        // delete() reports failure only through its return value, which is ignored, so a missing
        // file is not an error.
        File file = new File(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName);
        file.delete();
    }

    private void deleteZipFile(String keySuffix) {
        File file = new File(StoragePaths.getExternalStorageDir(), StoragePaths.zipFileName);
        file.delete();
    }

    private void deleteDownloadFiles() {
        String keySuffix = fileKeySuffix;
        deleteDatabaseFile(keySuffix);
        deleteZipFile(keySuffix);
    }

    /*
        Checks download status, returns status code DownloadManager
     */
    private int queryDownloadStatus() {
        Context context = RobotoApplication.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // The download id is read under the plain key, without the suffix. 0 is used when no id
        // was stored.
        long downloadId = preferences.getLong(StoragePaths.downloadIdKey, 0L);
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // With no row for the id, -1 is returned. It matches no DownloadManager status, so
        // checkDownloadState does nothing for it.
        if (c.moveToFirst()) {
            return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        } else {
            return -1;
        }
    }


    /**
     * Unzips the dictionary file in a background thread
     */
    private void unzipInBackground() {
        // Extraction runs off the caller's thread, so the later state changes are written from
        // this background thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String fileName = StoragePaths.getExternalStorageDir() + "/" + StoragePaths.zipFileName;
                    ZipUtils.unzip(fileName, StoragePaths.getDictionaryDirectory());
                    // After unzip returns, success is judged by whether the database file exists;
                    // a failed extraction throws and is cleaned up below.
                    verifyUnzipResult();
                } catch (IOException e) {
                    onUnzipFailed("Failed to unzip the file");
                }
            }
        }.start();
    }

    /**
     * If all things have gone well, the database file should now be present,
     * otherwise the whole process wasn't successful
     */
    private void verifyUnzipResult() {
        if (ZipUtils.fileExists(StoragePaths.getDictionaryDirectory(), StoragePaths.databaseFileName)) {
                /* set that everything is ok */
            setFileState(FileState.AVAILABLE);
                /* get rid of the archive we don't need it anymore */
            deleteZipFile(fileKeySuffix);
        } else {
            // Any failure stores FAILED_OTHER_REASON and removes both the archive and any partly
            // extracted database.
            setFileState(FileState.FAILED_OTHER_REASON);
            deleteDownloadFiles();
        }
    }

    /**
     * The unzip failed, report error and clean up the mess
     */
    private void onUnzipFailed(String errorLog) {
        setFileState(FileState.FAILED_OTHER_REASON);
        deleteDownloadFiles();
    }

    private void setFileState(FileState state) {
        Context c = RobotoApplication.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(StoragePaths.fileStateKey + fileKeySuffix, state.toString());
        // commit() writes synchronously, so the state is on disk before the next step reads it.
        editor.commit();
    }

    public void onDownloadComplete() {
        /* download completed, set state and start unzipping */
        setFileState(FileState.DOWNLOAD_COMPLETE);
        // Both states are committed in turn, so DOWNLOAD_COMPLETE stays stored only until this
        // line replaces it.
        setFileState(FileState.UNZIPPING);
        unzipInBackground();
    }

    public void onDownloadFailed() {
        /* download failed */
        setFileState(FileState.DOWNLOAD_FAILED);
        deleteDownloadFiles();
    }

    public void checkDownloadState() {
        // Only the successful and failed statuses act. Pending, running, paused and unknown (-1)
        // leave the stored state untouched.
        int status = queryDownloadStatus();
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            Context context = RobotoApplication.getContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = preferences.getLong(StoragePaths.downloadIdKey, 0L);
            /* check if can be opened */
            try {
                // A successful status alone is not enough. The file must also open, otherwise the
                // download counts as failed.
                if (downloadManager.openDownloadedFile(downloadId) != null) {
                    onDownloadComplete();
                } else {
                    onDownloadFailed();
                }
            } catch(FileNotFoundException fe) {
                onDownloadFailed();
            }
        } else if (status == DownloadManager.STATUS_FAILED) {
            onDownloadFailed();
        }
    }

}
