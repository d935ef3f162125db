/*
 * Lists the installed apps that can receive a plain-text share and launches the one tapped.
 * newInstance stores source, title and body in the arguments. onAttach keeps the application
 * context, which the adapter and title use. onViewCreated copies the arguments into fields,
 * queries the package manager with a generic send intent, sorts the matches by label and binds
 * them to the list. On a tap, a fresh intent is built for that package, adding the subject only
 * for mail-like packages, and sent with an explicit component.
 */
package app.screens;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.LayoutIds;
import app.core.StringIds;
import app.core.ViewIds;
import com.brinozo.ui.base.RobotoDialogFragment;

public class ShareDialog extends RobotoDialogFragment {
	/**
	 * The fully qualified class name, e.g. app.screens.ShareDialog.
	 */
	public final static String TAG = ShareDialog.class.getName();
	
	private String dialogSource;
	private String shareTitle;
	private String shareBody;
    private Context context;

    /**
     * A null package, as used for the target query, always gets the subject. Otherwise the match
     * is by substring, so any package whose name contains "android.gm" gets EXTRA_SUBJECT plus
     * EXTRA_TEXT, while any other gets EXTRA_TEXT alone.
     */
    private Intent buildShareIntent(String packageName) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    intent.setType("text/plain");

	    // Add data to the intent, the receiving app will decide
	    // what to do with it.

        // When providing a subject, only allow gmail and email to use that info
        if ((packageName == null) || (packageName.contains("android.email") || packageName.contains("android.gm"))) {
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getShareTitle());
        }
	    intent.putExtra(android.content.Intent.EXTRA_TEXT, getShareBody());
        return intent;
    }

	public static ShareDialog newInstance(String dialogSource, String shareTitle, String shareBody) {
		ShareDialog frag = new ShareDialog();
		Bundle args = new Bundle();
		args.putString("KeyDialogSource", dialogSource);
		args.putString("KeyShareTitle", shareTitle);
		args.putString("KeyShareBody", shareBody);
		frag.setArguments(args);
		return frag;
	}

	public String getShareBody() {
		return shareBody;
	}

	public String getShareTitle() {
		return shareTitle;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter's inflater and row resources read this context when the adapter is
        // constructed, so onAttach must run before onViewCreated builds it.
        context = this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.SHARE_DIALOG, (ViewGroup)super.onCreateView(inflater, container, savedInstanceState));
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    
		Bundle args = getArguments();
		// Requires arguments, as newInstance always sets them; a null bundle would throw here.
		this.shareTitle = args.getString("KeyShareTitle");
		this.shareBody = args.getString("KeyShareBody");
		this.dialogSource = args.getString("KeyDialogSource");

        ListView lv = view.findViewById(android.R.id.list);

        final Intent intent = buildShareIntent(null);
        final PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);

        // Collect the share targets and sort them by display name
        final List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        // Copies the results in reverse into a new mutable list. Because Collections.sort is
        // stable, targets with equal labels keep this reversed order.
        for (int position = launchables.size() - 1; position >= 0; position--) {
            ResolveInfo ri = launchables.get(position);
            list.add(ri);
        }
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        // Stored in the field so the click listener reads items from the same adapter that backs
        // the list.
        lv.setAdapter(adapter = new ShareAdapter(pm, list));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo ri = adapter.getItem(position);
                ActivityInfo activity = ri.activityInfo;
                // Built from the tapped activity's package and class name, so the intent reaches
                // exactly that activity instead of a chooser.
                ComponentName cn = new ComponentName(activity.applicationInfo.packageName, activity.name);

                // Differ what to send/share between available receivers
                Intent i = buildShareIntent(activity.applicationInfo.packageName);

                // Each tap gets a fresh intent, so setting the component never alters the query
                // intent.
                i.setComponent(cn);
                startActivity(i);

            }
        });

        // The title comes from a string resource looked up through the application context.
        setTitle(context.getString(StringIds.SHARE_TITLE));
    }

    /**
     * Caches a row's two child views in its tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView labelView;
        ImageView iconView;
    }

    /**
     * Null until onViewCreated assigns it.
     */
    private ShareAdapter adapter = null;

    private class ShareAdapter extends ArrayAdapter<ResolveInfo> {
        private PackageManager pm = null;
        /**
         * Runs at construction and dereferences the outer context, which must already be set.
         */
        private final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ShareAdapter(PackageManager pm, List<ResolveInfo> apps) {
            super(context, LayoutIds.SHARE_ITEM, apps);

            this.pm = pm;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final View v;
            // A new row is inflated unattached, since the ListView adds it itself; a recycled row
            // reuses its tagged holder.
            if (convertView == null) {
                v = inflater.inflate(LayoutIds.SHARE_ITEM, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.labelView = v.findViewById(ViewIds.LABEL);
                viewHolder.iconView = v.findViewById(ViewIds.ICON);
                v.setTag(viewHolder);

                // Called only for newly inflated rows; recycled rows are not passed to it again.
                themePresenter.applyFont(v);

            } else {
                v = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Label and icon are reloaded on every bind, so a recycled row always shows the target
            // at its current position.
            viewHolder.labelView.setText(getItem(position).loadLabel(pm));
            viewHolder.iconView.setImageDrawable(getItem(position).loadIcon(pm));

            return v;
        }
    }
}
