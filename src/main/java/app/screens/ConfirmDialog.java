/*
 * Shows a dialog with an optional message and up to two labelled buttons, each of which just
 * closes it. The static factory stores the texts in the fragment's argument bundle. onCreateView
 * inflates the confirm layout into the base class's view. onStart then reads the bundle back and
 * fills or hides the message and buttons. The view must exist by onStart, since every lookup there
 * goes through getView().
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.core.LayoutIds;
import app.core.ViewIds;
import com.brinozo.ui.base.RobotoDialogFragment;

public class ConfirmDialog extends RobotoDialogFragment {

    /**
     * Texts travel in the arguments bundle, so the fragment can be re-created from its arguments.
     * Any text may be null: a null subject leaves the message as laid out, and a null button text
     * hides that button.
     */
    public static DialogFragment newInstance(String title, String subject, String positiveButton, String negativeButton) {
        ConfirmDialog frag = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("KEY_DIALOG_TITLE", title);
        args.putString("KEY_DIALOG_SUBJECT", subject);
        args.putString("KEY_DIALOG_POSITIVE_BUTTON", positiveButton);
        args.putString("KEY_DIALOG_NEGATIVE_BUTTON", negativeButton);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base view is non-null, inflating with it as root attaches the layout to it and
        // returns that parent rather than the inflated layout.
        return inflater.inflate(LayoutIds.CONFIRM_DIALOG, (ViewGroup)super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Let the dialog wrap its content
        getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Populate dialog
        Bundle args = getArguments();
        // Without arguments, as when the fragment is built without newInstance, nothing is
        // populated and the layout's defaults show.
        if (args != null) {
            String subject = args.getString("KEY_DIALOG_SUBJECT");
            if (subject != null) {
                TextView message = getView().findViewById(ViewIds.MESSAGE);
                message.setText(subject);
            }

            final String positiveButton = args.getString("KEY_DIALOG_POSITIVE_BUTTON");
            Button positive = getView().findViewById(ViewIds.POSITIVE_BUTTON);
            // Visibility is set in both branches, so the layout default never decides it; if both
            // button texts are null, the dialog shows no buttons at all.
            if (positiveButton != null) {
                positive.setVisibility(View.VISIBLE);
                positive.setText(positiveButton);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons only dismiss, so nothing here tells the caller which one
                        // was pressed.
                        dismiss();
                    }
                });
            } else {
                positive.setVisibility(View.GONE);
            }

            final String negativeButton = args.getString("KEY_DIALOG_NEGATIVE_BUTTON");
            Button negative = getView().findViewById(ViewIds.NEGATIVE_BUTTON);
            if (negativeButton != null) {
                negative.setVisibility(View.VISIBLE);
                negative.setText(negativeButton);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            } else {
                negative.setVisibility(View.GONE);
            }
        }
    }
}
