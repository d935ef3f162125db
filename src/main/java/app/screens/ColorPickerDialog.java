/*
 * Shows a list of colors in a picker and reports the user's pick on the event bus. newInstance
 * packs the title, items, name flag and initial selection into arguments. onStart unpacks them
 * into the picker and installs a listener that closes the dialog and posts a ColorSelection
 * carrying this fragment's tag.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.LayoutIds;
import app.ViewIds;
import core.common.events.EventBusHelper;

import com.brinozo.ui.base.RobotoDialogFragment;
import com.brinozo.ui.views.RobotoColorPicker;

import java.util.ArrayList;

public class ColorPickerDialog extends RobotoDialogFragment {
    private RobotoColorPicker colorPicker;
    /**
     * As a non-static inner class, each selection keeps a reference to the dialog that created it;
     * the tag lets subscribers tell which picker produced the event.
     */
    public class ColorSelection {
        private final ColorItem color;
        private final String tag;

        public ColorSelection(final ColorItem item, final String tag) {
            this.color = item;
            this.tag = tag;
        }

        public ColorItem getColor() {
            return color;
        }

        public String getTag() {
            return tag;
        }
    }

    public static DialogFragment newInstance(final String title, final ArrayList<ColorItem> colors, final boolean showNames, final int selectedPosition) {
        final ColorPickerDialog dialog = new ColorPickerDialog();
        final Bundle args = new Bundle();
        args.putString("KEY_DIALOG_TITLE", title);
        args.putParcelableArrayList("KEY_COLOR_ITEMS", colors);
        args.putBoolean("SHOW_COLOR_NAMES", showNames);
        args.putInt("KEY_SELECTED_POSITION", selectedPosition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a non-null root attaches the picker layout to the base class's view and
        // returns that root.
        return inflater.inflate(LayoutIds.colorPicker, root);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Bundle args = getArguments();

        ArrayList<ColorItem> items = args.getParcelableArrayList("KEY_COLOR_ITEMS");
        // Falls back to position 0 when no selection was stored.
        int checkedItem = args.getInt("KEY_SELECTED_POSITION", 0);
        boolean showNames = args.getBoolean("SHOW_COLOR_NAMES");

        colorPicker = getView().findViewById(ViewIds.colorPicker);
        colorPicker.setColors(items, checkedItem, showNames);

        colorPicker.setOnItemSelectedListener(new RobotoColorPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final ColorItem item) {
                // Dismisses before posting, so subscribers receive the event after the dialog has
                // been asked to close.
                dismiss();
                EventBusHelper.post(new ColorSelection(item, getTag()));
            }
        });
    }

}
