/*
 * Robolectric test that shows ExitAppDialog five times on a started HomeActivity and checks that
 * each show brings a different promo card. For the share card it follows the action click into the
 * share dialog and then into the system chooser, and checks the send text. For the rate card it
 * checks for a view intent that names the app's package. Each round idles the main looper after
 * show, click and dismiss, so fragment transactions have run before any view is read.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brinozo.app.RobotoApplication;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class ExitAppDialogTest {

    @Test
    public void showsEachPromoCardInTurnAndRunsItsAction() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            ExitAppDialog.show(fm);
            // DialogFragment.show commits a transaction that runs on the main looper; before
            // idling, the tag lookup below finds nothing.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("ExitAppDialog");
            View view = dialog.getView();
            String title = ((TextView) view.findViewById(R.id.promo_title)).getText().toString();
            titles.add(title);
            TextView action = view.findViewById(R.id.promo_action);
            // Titles are compared with those of fresh card instances; cards that are neither share
            // nor rate are only counted, never clicked.
            if (title.equals(new SharePromoCard().getTitle())) {
                action.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                DialogFragment refer = (DialogFragment) fm.findFragmentByTag("ReferFriendsFragment");
                assertNotNull("ShareAppEvent shows the share dialog", refer);
                refer.getView().findViewById(R.id.share_button).performClick();
                Intent chooser = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                String text = send.getStringExtra(Intent.EXTRA_TEXT);
                assertEquals(RobotoApplication.getConfig().getShareText(activity), text);
                assertTrue(text.contains(activity.getString(R.string.app_name)));
            } else if (title.equals(new RatePromoCard().getTitle())) {
                action.performClick();
                Intent store = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertTrue(store.getDataString().contains(activity.getPackageName()));
            }
            // Dismissing and idling removes this dialog before the next round shows another under
            // the same tag.
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The set keeps distinct titles, so five rounds giving five entries means no card came up
        // twice.
        assertEquals("five shows, five different cards", 5, titles.size());
    }
}
