/*
 * Confirmation dialog that, when its positive button is pressed, posts a SearchRequestedEvent
 * carrying the search URL kept in its arguments. newInstance packs the subject, both button labels
 * and that URL into the argument bundle; only the URL key is read in this class.
 */
package roboto.newsreader.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import core.common.events.EventBusHelper;
import app.screens.ConfirmDialog;

import roboto.newsreader.R;
import roboto.newsreader.events.SearchRequestedEvent;

public class SearchDialogFragment extends ConfirmDialog {
    public static DialogFragment newInstance(String subject, String positiveLabel, String negativeLabel, String searchUrl) {
        SearchDialogFragment fragment = new SearchDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putString("KEY_DIALOG_SUBJECT", subject);
        bundle.putString("KEY_DIALOG_POSITIVE_BUTTON", positiveLabel);
        bundle.putString("KEY_DIALOG_NEGATIVE_BUTTON", negativeLabel);
        bundle.putString("KEY_DIALOG_SEARCH_URL", searchUrl);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The listener is set in onStart, after the view exists, and replaces any earlier click
        // handler on that button; the click only posts the event and does not dismiss the dialog
        // here.
        Button button = getView().findViewById(R.id.positive_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getArguments().getString("KEY_DIALOG_SEARCH_URL");

                EventBusHelper.post(new SearchRequestedEvent(url));
            }
        });
    }
}
