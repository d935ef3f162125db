/*
 * Robolectric test that registers one activity taking plain-text ACTION_SEND, opens ShareDialog,
 * and checks that the dialog lists exactly that app. Clicking the row must start a send intent
 * aimed at that component, carrying the body text and no subject. The show helper builds a
 * HomeActivity, shows the dialog and idles the looper, so the dialog's view exists on return.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private HomeActivity show(DialogFragment dialog) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Idling runs the pending show transaction; before that getView would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsAppsTakingTextAndSendsToThePickedOne() throws Exception {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.SendActivity");
        ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        // The filter accepts ACTION_SEND with the default category and text/plain; the single list
        // entry asserted below relies on this being the only activity that matches.
        pm.addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(chat, filter);

        ShareDialog dialog = ShareDialog.newInstance("test", "A title", "Read this");
        HomeActivity activity = show(dialog);
        ListView list = dialog.getView().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        // A null view is enough here; the list's click listener receives position 0, the only
        // entry.
        list.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Read this", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull("only mail apps get the subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
