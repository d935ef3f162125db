/*
 * Shows the saved search history as a list, with a placeholder view while the list is empty. On
 * leaving by back or by the toolbar arrow, it sets a result asking for an ad if the screen stayed
 * open more than three minutes. When started from a notification, it also starts the app's launch
 * activity. The adapter reads the history itself; this screen only wires up the list and tracks
 * the start time.
 */
package com.raltavia.android.roboto.wordlist;

import android.text.format.DateUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavia.android.dictionary.R;
import com.brinozo.ui.base.RobotoActivity;

public class WordListActivity extends RobotoActivity {

    final public static String TAG = WordListActivity.class.getSimpleName();

    // Set as result when closing after more than three minutes on this screen
    public static final int RESULT_CODE_SHOW_AD = 1;

    private View emptyView;

    /**
     * Taken from the boolean intent extra "LaunchHome"; false when the extra is absent.
     */
    private boolean launchedFromNotification;

    /**
     * Set at the end of onCreate; the three-minute check measures from this time.
     */
    private long timeOnActivityStart;

    /**
     * Starts the package's launch intent with clear-top, so if that activity is already in the
     * task, the activities above it are closed.
     */
    private void launchHomeActivity() {
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Called on both exit paths before the activity finishes, so the result is set in time to
     * reach the caller.
     */
    private void onClosingActivity() {
        setResultForAdShow();
        if (launchedFromNotification) {
            launchHomeActivity();
        }
    }

    /**
     * For example, a start at 0 ms and a close at 180,001 ms is over the limit, so the result is
     * set; otherwise the result is left unchanged.
     */
    private void setResultForAdShow() {
        long spentTime = System.currentTimeMillis() - timeOnActivityStart;
        // Three minutes are 180,000 ms. Exactly three minutes does not count.
        if (spentTime > 3 * DateUtils.MINUTE_IN_MILLIS) {
            setResult(RESULT_CODE_SHOW_AD);
        }
    }

    @Override
    public void onBackPressed() {
        onClosingActivity();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_your_word_list);
        launchedFromNotification = getIntent().getBooleanExtra("LaunchHome",
                false);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // set an onclick listener for button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosingActivity();
                finish();
            }
        });

        emptyView = findViewById(R.id.empty_word_list);
        RecyclerView recyclerView = findViewById(R.id.word_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        WordListAdapter adapter = new WordListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.registerAdapterDataObserver(observer);

        // The observer hears only range changes, so the starting state is set here: the
        // placeholder is hidden when the history already has words.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        timeOnActivityStart = System.currentTimeMillis();
    }

    /**
     * Shows the placeholder when a change notice covers zero items; the adapter's delete reports
     * the remaining count, so removing the last word gives 0.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            if (itemCount > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };
}
