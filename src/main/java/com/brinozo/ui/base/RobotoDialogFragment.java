/*
 * Dialog fragment that acts as a theme host. The dialog has no window title and uses a background
 * from a drawable resource. Its content comes from a shared dialog layout. In onStart the view is
 * sized with card layout params, shows an optional title taken from the arguments, is tagged as
 * themed, and gets a new ThemeViewManager that applies the root theme. onStop drops that manager,
 * so each start builds a fresh one.
 */
package com.brinozo.ui.base;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.ui.CardLayoutUtils;

import core.common.DrawableIds;
import core.common.LayoutIds;
import core.common.StringIds;
import core.common.ViewIds;

import com.brinozo.ui.themes.ThemeViewManager;

public class RobotoDialogFragment extends DialogFragment implements ThemeViewManager.ThemeHost {

    /* the dialog title if set*/
    private String dialogTitle;

    /* the theme presenter which manages the theme of the view */
    protected ThemeViewManager themePresenter;

    /**
     * Argument key whose string value, if present, becomes the dialog title when the dialog
     * starts.
     */
    protected static final String KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE";


    private void setDialogBorderWithThemeStyle(Dialog dialog) {
        RectShape rectShape = new RectShape();
        ShapeDrawable shape = new ShapeDrawable(rectShape);
        FrameLayout.LayoutParams layoutParams = CardLayoutUtils.createCardLayoutParams(getActivity());
        shape.setIntrinsicHeight(layoutParams.height);
        shape.setIntrinsicWidth(layoutParams.width);
        Paint paint = shape.getPaint();

        themePresenter = new ThemeViewManager(getActivity());
        paint.setColor(themePresenter.currentTheme().getColorTheme().getColorPrimary());
        paint.setShadowLayer(layoutParams.height + 10, 0, 0, themePresenter.currentTheme().getColorTheme().getColorPrimary());

        dialog.getWindow().setBackgroundDrawable(shape);
    }

    @Override
    public AppCompatActivity activity() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Returns null until setTitle has run.
     */
    public TextView getDialogTitleView() {
        return titleTextView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The title feature must be removed before the dialog has content, which is why this is
        // done right after the dialog is created.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawableResource(DrawableIds.dialogBackground);
        return d;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated with no parent, and onStart then sets its layout params.
        return inflater.inflate(LayoutIds.dialogFragment, null);
    }

    /* no title by default */
    private TextView titleTextView;

    @Override
    public void onStart() {
        super.onStart();
        /* set the layout params using the card layout utility */
        getView().setLayoutParams(CardLayoutUtils.createCardLayoutParams(getActivity()));

        /* check if title exists */
        Bundle bundle = getArguments();
        // With no arguments or no title key, the title container keeps its layout state and no
        // title is set.
        if (bundle != null) {
            String title = bundle.getString(KEY_DIALOG_TITLE);
            if (title != null) {
                setTitle(title);
            }
        }
        getView().setTag(StringIds.themedViewTag, Boolean.TRUE);
        /* Instantiate the Theme Presenter, will need this to be done before being displayed */
        themePresenter = new ThemeViewManager(this);
        themePresenter.applyRootTheme();
    }

    @Override
    public void onStop() {
        super.onStop();
        themePresenter = null;
    }

    @Override
    public View root() {
        return getView();
    }

    public void setTitle(final String title) {
        // Needs the fragment's view, so call this only after onCreateView has returned.
        View titleView = getView().findViewById(ViewIds.titleContainer);
        titleView.setVisibility(View.VISIBLE);
        titleTextView = getView().findViewById(ViewIds.titleText);
        titleTextView.setText(title);
        dialogTitle = title;

    }
}
