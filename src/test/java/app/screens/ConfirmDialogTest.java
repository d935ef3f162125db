/*
 * Robolectric test that shows a ConfirmDialog on HomeActivity with a positive label and a null
 * negative label. It checks the message text, that only the positive button is visible and carries
 * its label, and that clicking it dismisses the dialog.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmDialogShowsMessageAndOnlyTheGivenButtons() {
        // The null fourth argument means no negative label, and the test expects that button
        // hidden as GONE.
        DialogFragment dialog = ConfirmDialog.newInstance("Title", "Open it now?", "Yes", null);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        assertEquals("Open it now?", ((TextView) view.findViewById(R.id.message)).getText().toString());
        Button positive = view.findViewById(R.id.positive_button);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("Yes", positive.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.negative_button).getVisibility());

        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getDialog returns null once the fragment has been dismissed.
        assertNull(dialog.getDialog());
    }
}
