/*
 * Shows a dialog inviting the user to share the app and logs to Firebase Analytics how it ended.
 * The share button opens a system chooser for a plain-text message. On API 23 and later, a
 * broadcast PendingIntent reports the picked app to chosenReceiver, which records it in
 * chosenApps. When the dialog is dismissed, onDismiss reads shareClicked and chosenApps to build
 * the event's parameters.
 */
package app.share;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.themes.ThemeViewManager;

public class ReferFriendsDialog extends DialogFragment {
    public static final String TAG = ReferFriendsDialog.class.getSimpleName();
    private String title;
    /**
     * Set only after shareApp returns, so if launching the chooser throws, the dismissal is logged
     * as a complete dismissal.
     */
    private boolean shareClicked = false;
    /**
     * Comma-separated package/class of each chosen app; null until the first pick.
     */
    private String chosenApps;

    static ReferFriendsDialog newInstance(final String title) {
        final ReferFriendsDialog referFriendsDialog = new ReferFriendsDialog();
        final Bundle args = new Bundle();
        args.putString("key_dialog_title", title);
        referFriendsDialog.setArguments(args);
        return referFriendsDialog;
    }


    public static void show(final FragmentManager fragmentManager) {
        newInstance("Tell Your Friends").show(fragmentManager, "ReferFriendsFragment");
    }

    public void shareApp() {
        String shareMessage = RobotoApplication.getConfig().getShareText(getContext());
        // The subject and text go into a plain-text SEND intent, with the text taken from the app
        // config.
        Intent sendIntent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, "Check this app")
                .putExtra(Intent.EXTRA_TEXT, shareMessage)
                .setType("text/plain");

        Intent chosenIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses the same
            // PendingIntent, updated in place.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0,
                    new Intent("com.brinozo.share.SHARE_ACTION"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The receiver unregisters itself after one broadcast, so it is registered again on
            // every share; its filter action must match the PendingIntent's action.
            getContext().registerReceiver(chosenReceiver, new IntentFilter("com.brinozo.share.SHARE_ACTION"));
            chosenIntent = Intent.createChooser(sendIntent, "Share", pendingIntent.getIntentSender());
        } else {
            chosenIntent = Intent.createChooser(sendIntent, "Share");
        }

        startActivity(chosenIntent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read here so onViewCreated, which runs afterwards, can show it.
        title = getArguments().getString("key_dialog_title");
        return inflater.inflate(LayoutIds.shareDialog, container, false);
    }

    BroadcastReceiver chosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes each registration handle at most one pick.
            context.unregisterReceiver(this);
            // EXTRA_CHOSEN_COMPONENT is only available from API 22, hence the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                ComponentName chosenApp = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (chosenApp != null) {
                    // Example: picking com.a/.Main and then com.b/.Share yields com.a/.Main,
                    // com.b/.Share; starting from an empty string on the first pick avoids a
                    // leading separator.
                    if (chosenApps == null) {
                        chosenApps = "";
                    } else {
                        chosenApps = chosenApps.concat(", ");
                    }
                    chosenApps = chosenApps.concat(chosenApp.getPackageName())
                            .concat("/").concat(chosenApp.getShortClassName());
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle params = new Bundle();
        // Logs one of four outcomes: share tapped with apps recorded, share tapped on API 23 or
        // later with no pick recorded, share tapped on an older API where no pick is known, or the
        // dialog closed without tapping share.
        if (shareClicked) {
            params.putBoolean("ShareButtonClicked", true);
            // The same API level as shareApp's pick callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (chosenApps != null) {
                    params.putString("ShareChosenApps", chosenApps);
                } else {
                    params.putBoolean("ShareDismissedOnAPI>22", true);
                }
            } else {
                params.putString("ShareChosenApps", "NotAvailableOnAPI<22");
            }

        } else {
            params.putBoolean("DismissedCompletely", true);
        }
        FirebaseAnalytics.getInstance(getActivity()).logEvent("ReferAppDialog", params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeViewManager themeViewManager = new ThemeViewManager(getActivity());

        TextView titleText = view.findViewById(ViewIds.title);
        titleText.setText(title);
        TypefaceHelper.applyTypeface(view,
                themeViewManager.currentTheme().getFont().getTypeface(getActivity().getApplication()));

        // Runs after the theme typeface is applied and reuses the title's current typeface, so it
        // adds bold on top of the theme font.
        titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);

        Button shareButton = view.findViewById(ViewIds.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
                shareClicked = true;
            }
        });

    }

}
