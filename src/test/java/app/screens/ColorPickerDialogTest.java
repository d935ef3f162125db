/*
 * Robolectric tests of ColorPickerDialog shown on a RobotoPagerActivity. The first test reads the
 * color_picker view's first child as a row with one TextView per colour. It checks that the
 * checked index is selected and tick-marked, then clicks another colour and expects exactly one
 * ColorSelection on the event bus, carrying that colour and the dialog's tag; the dialog must be
 * gone afterwards. The second test saves the activity state, passes it through a Parcel, rebuilds
 * a new activity from it, and checks that the colour list came back.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brinozo.ui.base.RobotoPagerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import core.common.events.EventBusHelper;
import roboto.newsreader.R;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    /**
     * Bus subscriber that collects every ColorSelection posted while it is registered.
     */
    public static class Picks {
        final ArrayList<ColorPickerDialog.ColorSelection> got = new ArrayList<>();

        @Subscribe
        public void onEvent(ColorPickerDialog.ColorSelection selection) {
            got.add(selection);
        }
    }

    @Test
    public void listsColoursMarksTheCheckedOneAndReportsAPick() {
        ArrayList<ColorItem> colors = new ArrayList<>();
        colors.add(new ColorItem("Red", Color.RED));
        colors.add(new ColorItem("Green", Color.GREEN));
        colors.add(new ColorItem("Blue", Color.BLUE));
        // The last argument is the index of the checked colour, so with 1 Green must be the one
        // marked.
        DialogFragment dialog = ColorPickerDialog.newInstance("Colour", colors, true, 1);
        RobotoPagerActivity activity = Robolectric.buildActivity(RobotoPagerActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "accent");
        shadowOf(Looper.getMainLooper()).idle();

        // The picker's first child is the row, holding one view per ColorItem in list order.
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.color_picker)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        TextView red = (TextView) row.getChildAt(0);
        TextView green = (TextView) row.getChildAt(1);
        assertEquals("Red", red.getText().toString());
        assertFalse(red.isSelected());
        assertTrue(green.isSelected());
        assertTrue(green.getText().toString().contains("\u2713"));

        Picks picks = new Picks();
        EventBusHelper.register(picks);
        // Unregistering in finally keeps this subscriber off the shared bus even if the click
        // throws.
        try {
            row.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBusHelper.unregister(picks);
        }
        assertEquals(1, picks.got.size());
        assertEquals("Blue", picks.got.get(0).getColor().getName());
        // The selection carries "accent", the tag the dialog was shown under, so listeners can
        // tell pickers apart.
        assertEquals("accent", picks.got.get(0).getTag());
        // A null dialog shows that the pick also dismissed the picker.
        assertNull(dialog.getDialog());
    }

    @Test
    public void theColoursComeBackAfterTheProcessIsRestored() {
        ArrayList<ColorItem> colors = new ArrayList<>();
        colors.add(new ColorItem("Red", Color.RED));
        colors.add(new ColorItem("Blue", Color.BLUE));
        ActivityController<RobotoPagerActivity> controller = Robolectric.buildActivity(RobotoPagerActivity.class).setup();
        ColorPickerDialog.newInstance("Colour", colors, true, 0).show(controller.get().getSupportFragmentManager(), "accent");
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Writing the bundle into a Parcel and reading it back forces real serialisation, as a
        // process restore does, rather than reusing the objects in memory.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // The new activity's FragmentManager recreates the dialog under its tag from the restored
        // state; its second entry must read Blue again.
        RobotoPagerActivity activity = Robolectric.buildActivity(RobotoPagerActivity.class).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("accent");
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.getView().findViewById(R.id.color_picker)).getChildAt(0);
        assertEquals("Blue", ((TextView) row.getChildAt(1)).getText().toString());
    }
}
