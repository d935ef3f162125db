package com.brinozo.file;

import android.widget.Toast;

import com.brinozo.app.RobotoApplication;

import java.io.File;

/**
 * File names and preference keys for the dictionary download. The directory getters return
 * absolute paths, or null when no storage is available.
 */
public class StoragePaths {
    public static String dictionaryFolder = "WordnetEnglishSqlite";
    public static String zipFileName = "wordnet30-sqlite-1.0.1.zip";
    public static String databaseFileName = "wordnet30.sqlite";
    public static String downloadIdKey = "KEY_DOWNLOAD_ID";
    public static String fileStateKey = "KEY_FILE_STATE";

    public static String getDictionaryDirectory() {
        // Example: a files directory of /data/x/files gives /data/x/files/wordnet30-sqlite-1.0.1,
        // the folder the archive is extracted into.
        return getInternalStorageDir() + "/wordnet30-sqlite-1.0.1";
    }

    /**
     * Returns the absolute path to the application specific files directory
     * on the external device.
     * Tries to get the actual physical external device,
     * if it cannot be found, uses the Internal storage.
     *
     * @return An absolute path string, or null if neither external nor internal
     * storage is available
     */
    public static String getExternalStorageDir() {
        // Null here means external storage is absent or unmounted, so internal storage is used
        // instead.
        File temp = RobotoApplication.getContext().getExternalFilesDir(null);

        if (temp != null) {
            return temp.getAbsolutePath();
        } else {
            String internalDir = getInternalStorageDir();
            if (internalDir != null) {
                return internalDir;
            } else {
                Toast.makeText(RobotoApplication.getContext(), "File systems not mounted or not available. Application cannot proceed",
                        Toast.LENGTH_LONG)
                        .show();
            }
            // Callers must handle null. The toast does not stop them from going on.
            return null;
        }
    }

    public static String getInternalStorageDir() {
        File temp = RobotoApplication.getContext().getFilesDir();
        if (temp != null) {
            return temp.getAbsolutePath();
        } else {
            Toast.makeText(RobotoApplication.getContext(), "File systems not mounted or not available. Application cannot proceed",
                    Toast.LENGTH_LONG)
                    .show();
            return null;
        }
    }
}
