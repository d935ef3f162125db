/*
 * Disables a view for 400 milliseconds and re-enables it from a callback posted to that same view.
 */
package app.clicks;

import android.view.View;

public class ClickDebouncer {

    public static void disableTemporarily(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 400);
    }
}
