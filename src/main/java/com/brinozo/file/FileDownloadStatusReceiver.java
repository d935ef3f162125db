/*
 * Whenever this receiver gets a broadcast, it makes a downloader for the dictionary folder and has
 * it check the stored download's status.
 */
package com.brinozo.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloadStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
           WordnetDownloader downloader = new WordnetDownloader(StoragePaths.dictionaryFolder);
            downloader.checkDownloadState();
    }
}
