package roboto.newsreader.fragment;

import android.text.format.DateUtils;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewIds;
import app.ui.ImageLoaderUtils;
import app.ui.ImageUtils;
import app.ui.TimeAgoFormatter;

import com.brinozo.ui.themes.ViewLayoutType;
import com.brinozo.ui.themes.fragments.ThemeAdapterType;
import com.brinozo.ui.themes.fragments.ThemesBaseFragment;

import roboto.newsreader.EntryActivity;

/**
 * The entries of one page (a feed, a group or the favorites), newest first, in the current
 * theme's list layout. Unread titles are bold; a tap opens the entry in the reader.
 */
public class EntryListFragment extends ThemesBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String SORT_ORDER = "date DESC";
    private static final String[] PROJECTION = {"_id", "title", "date", "isread", "favorite", "link", "icon", "imageurl", "feedid"};

    private Uri uri;
    private int loaderId;
    private Cursor cursor;
    private EntriesAdapter adapter;
    private CursorAdapter listAdapter;

    public static EntryListFragment newInstance(Uri uri, boolean showFeedInfo, int loaderId) {
        EntryListFragment fragment = new EntryListFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI", uri);
        args.putBoolean("KEY_SHOW_FEED_INFO", showFeedInfo);
        args.putInt("KEY_LOADER_ID", loaderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getArguments().getParcelable("KEY_URI");
        loaderId = getArguments().getInt("KEY_LOADER_ID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (themeViewManager.currentTheme().getViewLayoutType() == ViewLayoutType.SIMPLE_LIST) {
            // The plain list theme shows a ListView, which bindAdapter leaves alone.
            listAdapter = new CursorAdapter(getActivity(), null, 0) {
                @Override
                public View newView(Context context, Cursor c, ViewGroup parent) {
                    return createRow(parent);
                }

                @Override
                public void bindView(View row, Context context, Cursor c) {
                    bindRow(row, c);
                }
            };
            ((ListView) view.findViewById(ViewIds.themesList)).setAdapter(listAdapter);
        } else {
            adapter = new EntriesAdapter();
            bindAdapter(adapter);
        }
        LoaderManager.getInstance(this).initLoader(loaderId, null, this);
    }

    public Cursor getCursor() {
        return cursor;
    }

    private View createRow(ViewGroup parent) {
        View row = themeViewManager.createEntryView(parent);
        themeViewManager.applyFont(row);
        return row;
    }

    private void bindRow(View row, Cursor c) {
        String title = c.getString(c.getColumnIndex("title"));
        boolean unread = c.isNull(c.getColumnIndex("isread"));
        TextView titleView = row.findViewById(android.R.id.text1);
        titleView.setText(title);
        titleView.setTypeface(Typeface.create(titleView.getTypeface(), unread ? Typeface.BOLD : Typeface.NORMAL));
        titleView.setAlpha(unread ? 1f : 0.6f);

        TextView dateView = row.findViewById(android.R.id.text2);
        if (dateView != null) {
            dateView.setText(TimeAgoFormatter.formatTimeAgo(getActivity(), c.getLong(c.getColumnIndex("date"))));
        }
        ImageView iconView = row.findViewById(android.R.id.icon);
        if (iconView != null) {
            String imageUrl = c.getString(c.getColumnIndex("imageurl"));
            if (imageUrl != null) {
                ImageLoaderUtils.displayImageWithPlaceholder(imageUrl, iconView, ImageUtils.createNameDrawableWithId(title, c.getLong(c.getColumnIndex("feedid"))));
            } else {
                iconView.setImageDrawable(ImageUtils.createNameDrawableWithId(title, c.getLong(c.getColumnIndex("feedid"))));
            }
        }
    }

    private void openEntry(long entryId) {
        startActivity(new Intent(getActivity(), EntryActivity.class).setData(ContentUris.withAppendedId(uri, entryId)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openEntry(id);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity(), uri, PROJECTION, null, null, SORT_ORDER);
        loader.setUpdateThrottle(DateUtils.SECOND_IN_MILLIS);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            listAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursor = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            listAdapter.swapCursor(null);
        }
    }

    private class EntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ThemeAdapterType {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(createRow(parent)) {
            };
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        openEntry(getItemId(position));
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            cursor.moveToPosition(position);
            bindRow(holder.itemView, cursor);
        }

        @Override
        public long getItemId(int position) {
            cursor.moveToPosition(position);
            return cursor.getLong(cursor.getColumnIndex("_id"));
        }

        @Override
        public int getItemCount() {
            return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        }
    }
}
