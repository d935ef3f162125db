/*
 * Base activity that puts each subclass's main layout inside a shared flakes layout. It pauses and
 * resumes a flake effect along with the activity while flakes are enabled.
 */
package com.brinozo.flakes;

import android.os.Bundle;
import android.view.ViewGroup;

import core.common.LayoutIds;
import core.common.ViewIds;

import com.brinozo.billing.RobotoBillingSupportActivity;

public abstract class DroidFlakesActivity extends RobotoBillingSupportActivity {
    FlakeEffect flakeEffect;
    public Boolean flakesEnabled = false;

    /**
     * The child classes need to implement this method
     */
    public abstract int getMainContentResId();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.flakesActivity);
        ViewGroup contentView = findViewById(ViewIds.contentContainer);
        // Attaching to the container lets the subclass layout fill the shared shell.
        getLayoutInflater().inflate(getMainContentResId(), contentView, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // flakeEffect is never set here, so a subclass must assign it before it sets flakesEnabled
        // to true.
        if(flakesEnabled) {
            flakeEffect.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(flakesEnabled) {
            flakeEffect.resume();
        }
    }


}
