/*
 * Runs feed downloads one start request at a time on a background HandlerThread. Each
 * onStartCommand call becomes a message for ServiceHandler. On that thread the handler checks the
 * connection and the Wi-Fi-only preference, packs the intent's extras into Data, and runs the
 * single DownloadFeedsJob created in onCreate. The "IS_REFRESHING" preference is true from
 * onCreate until onDestroy, and the service stops itself once the handler finds no further job
 * messages queued.
 */
package net.ralnenia.feedex.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import androidx.work.Data;

import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;

import com.brinozo.app.RobotoApplication;

import net.ralnenia.feedex.utils.PrefUtils;

import roboto.newsreader.R;
import roboto.newsreader.fragment.InfoMessage;

/**
 * Service that runs feed download jobs one after another on a background handler thread.
 */
public class FetcherService extends Service {
    private final static String TAG = "DOWNLOAD_FEEDS-Service";
    private static final int MSG_NEW_JOB = 0x1;

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    private DownloadFeedsJob downloadFeedsJob;

    /**
     * Jobs run on their own looper so downloads stay off the main thread, and messages are handled
     * one by one in arrival order.
     */
    private void createServiceHandlerThread() {
        HandlerThread thread = new HandlerThread("ServiceHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * 判断应用获取RSS数据的条件是否满足
     *
     * @return 如果条件满足, 返回true; 否则返回false
     */
    private boolean preRefreshTestPassed() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // When there is no active network, or the network is not yet connected, an error event is
        // posted and the refresh is skipped.
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            EventBusHelper.post(new ErrorMessage(getString(R.string.error_device_not_connected_to_internet)));
            return false;
        }

        boolean isWifiOnly = PrefUtils.getBoolean("refreshwifionly.enabled", false);
        // Only TYPE_WIFI counts as Wi-Fi, so with the Wi-Fi-only preference on, any other
        // connection type posts an info event and skips the job.
        boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        if (isWifiOnly && !isWifi) {
            EventBusHelper.post(new InfoMessage(getString(R.string.info_device_not_on_wifi)));
            return false;
        }

        return true;
    }

    private void processNewJob(Intent intent, int startId) {
        // The default onStartCommand result lets the system restart the service with a null
        // intent, which has nothing to download.
        if (intent == null) {
            stopSelfResult(startId); //pass the startId so only stop if this is the latest requested startId
            return;
        }

        if (!preRefreshTestPassed()) {
            stopSelfResult(startId); //pass the startId so only stop if this is the latest requested startId
            return;
        }

        boolean isFromAutoRefresh = intent.getBooleanExtra("from_auto_refresh", false);
        // An intent with the MOBILIZE_FEEDS action is flagged in the job data as a pre-fetching
        // run.
        boolean isPreFetchingAction = "net.ralnenia.feedex.MOBILIZE_FEEDS".equals(intent.getAction());

        Data data = new Data.Builder()
                .putBoolean("from_auto_refresh", isFromAutoRefresh)
                .putBoolean("is_action_mobilize_feeds", isPreFetchingAction)
                .putString("feedid", intent.getStringExtra("feedid"))
                .putInt("startId", startId)
                .build();
        // The same job object is reused for every start request and is given this request's data
        // just before it runs.
        downloadFeedsJob.setData(getBaseContext(), data);
        downloadFeedsJob.doWorkMain();
    }

    private void sendMessageToServiceHandler(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        // arg1 carries the startId so the handler can later pass it to stopSelfResult.
        msg.what = MSG_NEW_JOB;
        msg.arg1 = startId;
        msg.obj = intent;

        mServiceHandler.sendMessage(msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadFeedsJob = new DownloadFeedsJob();

        createServiceHandlerThread();

        PrefUtils.putBoolean("IS_REFRESHING", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServiceLooper.quit();
        downloadFeedsJob = null;

        PrefUtils.putBoolean("IS_REFRESHING", false);

        if (RobotoApplication.isAppVisible()) {
            Toast.makeText(getBaseContext(), "Refresh finished", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendMessageToServiceHandler(intent, startId);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends android.os.Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // The job runs to completion before the queue is checked, so a request that arrived
            // during the download leaves a message waiting and keeps the service alive.
            processNewJob((Intent) msg.obj, msg.arg1);

            // stop the service once no further jobs are queued
            if (!hasMessages(MSG_NEW_JOB)) {
                stopSelfResult(msg.arg1); //pass the startId so only stop if this is the latest requested startId
            }
        }
    }
}
