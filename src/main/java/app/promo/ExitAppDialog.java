/*
 * Shows an exit confirmation dialog that also carries one promotional card. The hosting activity
 * must implement ExitAppListener, which is checked on attach; the exit button reports to it,
 * cancel only dismisses, and the back key finishes the activity. Each time the view is built, the
 * shared PromoRotator supplies the next card and the next title color, so successive dialogs cycle
 * through them.
 */
package app.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.LayoutIds;
import app.ViewIds;
import common.ui.TypefaceHelper;

import com.brinozo.ui.themes.ThemeViewManager;

public class ExitAppDialog extends DialogFragment {
    public static final String TAG = ExitAppDialog.class.getSimpleName();
    private String title;

    public interface ExitAppListener {
        public void onExitConfirmed();
    }

    private ExitAppListener listener;

    /**
     * The title goes into the arguments bundle so it survives fragment re-creation; onCreateView
     * reads it back.
     */
    static ExitAppDialog newInstance(final String title) {
        final ExitAppDialog dialog = new ExitAppDialog();
        final Bundle args = new Bundle();
        args.putString("key_dialog_title", title);
        dialog.setArguments(args);
        return dialog;
    }


    public static void show(final FragmentManager fragmentManager) {
        newInstance("Exit app").show(fragmentManager, "ExitAppDialog");
    }

    public ExitAppDialog() {
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name, so attaching to an activity
            // without the listener fails at once.
            listener = (ExitAppListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement exitAppListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it runs right after the base dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and finishes the whole hosting activity instead of only closing
                // the dialog.
                if ((keyCode ==  android.view.KeyEvent.KEYCODE_BACK)) {
                    getActivity().finish();
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        title = getArguments().getString("key_dialog_title");
        return inflater.inflate(LayoutIds.exitDialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypefaceHelper.applyTypeface(view, new ThemeViewManager(getActivity()).currentTheme().getFont()
                .getTypeface(getActivity().getApplication()));

        Button button = view.findViewById(ViewIds.exitButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on listener having been set in onAttach, which runs before the view is
                // created.
                listener.onExitConfirmed();
            }
        });

        Button cancelButton = view.findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each call advances the rotator's shared index, so reopening the dialog shows the
        // following card; with five cards, the sixth opening returns to the first.
        final PromoCard card = PromoRotator.getInstance().nextCard();
        TextView titleText = view.findViewById(ViewIds.promoTitle);
        titleText.setText(card.getTitle());
        titleText.setTextColor(PromoRotator.getInstance().nextColor());
        TextView actionText = view.findViewById(ViewIds.promoAction);
        String label = card.getActionLabel();
        // A null label hides the action text, so the card shows as a title only; otherwise a click
        // runs the card's action with this fragment's context.
        if (label == null) {
            actionText.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(label);
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.performAction(getContext());
                }
            });
        }

    }

}
