/*
 * Base activity that acts as a theme host. It builds a ThemeViewManager in onCreate before the
 * superclass call, refreshes wallpaper and root in onStart, and releases the manager in onDestroy.
 * It registers with the event bus in onResume and unregisters in onPause, so ErrorMessage and
 * ThemeHolder events reach it only while it is resumed. Activity results are reposted as events,
 * and so are granted permission results. It also gives subclasses permission checks and show, hide
 * and toggle calls for the support action bar.
 */
package com.brinozo.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import core.common.MenuIds;
import core.common.ViewIds;
import core.common.events.ActivityResultEvent;
import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;
import core.common.events.PermissionsResultEvent;

import com.google.android.material.snackbar.Snackbar;
import com.brinozo.app.RobotoApplication;
import com.brinozo.billing.FeatureModel;
import com.brinozo.ui.themes.ThemeViewManager;
import com.brinozo.ui.themes.holders.ThemeHolder;

import org.greenrobot.eventbus.Subscribe;

public class RobotoActivity extends AppCompatActivity implements ThemeViewManager.ThemeHost {
    private static final String TAG = RobotoActivity.class.getSimpleName();

    public int getCurrentFullScreenMode() {
        return currentFullScreenMode;
    }

    public static final String TAG_FEATURE_FLOW = "FeatureAccessFlow";

    /* the theme presenter which manages the theme of the view */
    protected ThemeViewManager themePresenter;

    /**
     * Starts at 0 and is not changed here; subclasses may update it.
     */
    protected int currentFullScreenMode = 0;

    /*
     * Checks a given permission and requests if not granted
     */
    public boolean hasPermissionIfNotRequest(String permission) {
        // Runtime permissions exist only from Android M; on older versions a permission granted at
        // install counts as held, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Uses request code 1, and the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
                // False tells the caller to wait for a PermissionsResultEvent instead of going
                // ahead now.
                return false;
            } else {
                return true;
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reposting lets subscribers on the bus, not just this activity, react to the result.
        EventBusHelper.post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the wallpaper when a configuration change reaches the activity without
        // recreating it.
        themePresenter.refreshWallpaper();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hardware acceleration is asked for only when the application reports at least 64 MB
        // available.
        if (RobotoApplication.getAvailableMemoryInMB() >= 64) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        /* Instantiate the Theme Presenter, will need this to be done before being displayed */
        themePresenter = new ThemeViewManager((ThemeViewManager.ThemeHost) this);
        // Runs before super.onCreate, so the window changes come before the activity's own setup.
        themePresenter.reapplyWindow();
        super.onCreate(savedInstanceState);

        /* initialise the feature model if this is the configured main activity */
        Class activityClazz = RobotoApplication.getConfig().getMainActivityClass();
        // The class must match exactly, so a subclass of the configured main activity does not
        // initialise the feature model.
        if (this.getClass().equals(activityClazz)) {
            FeatureModel.initialise(RobotoApplication.getContext());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.mainMenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the manager while the activity is still valid, then drops the reference after
        // the superclass teardown.
        themePresenter.release();
        super.onDestroy();
        themePresenter = null;
    }

    @Subscribe
    public void onEvent(final ThemeHolder theme) {
        Toolbar toolbar = findViewById(ViewIds.toolbar);

        if (toolbar != null) {
            int primaryColor = themePresenter.currentTheme().getColorTheme().getColorPrimary();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events stop arriving while the activity is
        // in the background.
        EventBusHelper.unregister(this);
        RobotoApplication.activityPaused();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        /* change the menu title font */
        themePresenter.applyFontToMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial posts nothing, so waiting callers get no
        // event.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EventBusHelper.post(new PermissionsResultEvent(permissions));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        RobotoApplication.activityResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /* Apply the current theme and any imagery */
        themePresenter.refreshWallpaperAndRoot();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public AppCompatActivity activity() {
        return this;
    }

    @Override
    public View root() {
        // The framework content view is the root the theme manager styles.
        return findViewById(android.R.id.content);
    }



    @Subscribe
    public void onEvent(final ErrorMessage errorMessage) {
        // The custom duration of 10000 ms overrides LENGTH_LONG.
        Snackbar.make(findViewById(android.R.id.content), errorMessage.getMessage(), Snackbar.LENGTH_LONG).setDuration(10000).show();
    }

    /**
     * The top bar part of app.screens.SystemBarsController, for the subclasses that implement it.
     */
    public void hideTopBottomBars() {
        getSupportActionBar().hide();
    }

    public void showTopBottomBars() {
        getSupportActionBar().show();
    }

    public void toggleTopBottomBars() {
        // Shows the bar if it is hidden, and hides it if it is showing.
        if (getSupportActionBar().isShowing()) {
            hideTopBottomBars();
        } else {
            showTopBottomBars();
        }
    }
}
