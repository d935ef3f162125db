/*
 * Shows the user's weekly stats as a list. onCreate builds a StatsTracker, takes its weeks sorted
 * newest first, and gives them to a StatsAdapter. When the intent carries "LaunchHome" set to
 * true, closing through the back key or the toolbar arrow also starts the app's launch activity.
 */
package roboto.newsreader.userstats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinozo.ui.base.RobotoActivity;

import roboto.newsreader.R;

/**
 * An Activity that shows the user's reading stats, one entry per week.
 */
public class UserStatsActivity extends RobotoActivity {
    public static final String TAG = UserStatsActivity.class.getSimpleName();
    private boolean launchedFromNotification;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an instance of the launch activity that
     * is already in the task.
     */
    private void onClosingActivity() {
        if (launchedFromNotification) {
            Intent i = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        onClosingActivity();
        // The launch activity is started before super finishes this one.
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_your_stats);
        // If the extra is missing, the value is false and closing does nothing more.
        this.launchedFromNotification = getIntent().getBooleanExtra("LaunchHome", false);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClosingActivity();
                UserStatsActivity.this.finish();
            }
        });


        RecyclerView rv = findViewById(R.id.user_stats_list);
        StatsTracker tracker = new StatsTracker();
        // Tells RecyclerView that changes to the items do not change its own size.
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        // The list is built once here, and nothing tells the adapter about stats recorded later
        // while the screen stays open.
        StatsAdapter adapter = new StatsAdapter(getBaseContext(), tracker.getSortedWeeks());
        rv.setAdapter(adapter);
    }
}
