/*
 * Queues and runs one feed download as background work. enqueueNewWorkRequest builds a one-time
 * request that carries the given input data and a network constraint chosen from the
 * "refreshwifionly.enabled" preference. When the work manager runs that request, doWork hands the
 * context and the same input data to a new DownloadFeedsJob and runs doWorkMain on the worker's
 * background thread.
 */
package net.ralnenia.feedex.service;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brinozo.app.RobotoApplication;

import net.ralnenia.feedex.utils.PrefUtils;

public class DownloadFeedsWorker extends Worker {
    private static final String TAG = "DOWNLOAD_FEEDS-Worker";
    public static final String UNIQUE_NAME = "DOWNLOAD_FEEDS_WORK";

    private final Context mContext;
    private final Data data;

    public DownloadFeedsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        data = getInputData();
    }

    public static void enqueueNewWorkRequest(Data data) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        boolean isWifiOnly = PrefUtils.getBoolean("refreshwifionly.enabled", false);
        // UNMETERED holds the work until a network without metering is available; otherwise any
        // connected network will do.
        if (isWifiOnly) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
        } else {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        Constraints constraints = constraintsBuilder.build();

        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(DownloadFeedsWorker.class)
                        .setInputData(data)
                        .setConstraints(constraints)
                        .build();
        // A plain enqueue adds a new request on every call, so repeated calls can queue several
        // downloads.
        WorkManager
                .getInstance(RobotoApplication.getContext())
                .enqueue(myWorkRequest);

    }

    @Override
    public ListenableWorker.Result doWork() {
        DownloadFeedsJob job = new DownloadFeedsJob();
        job.setData(mContext, data);
        job.doWorkMain();

        return ListenableWorker.Result.success();
    }
}
