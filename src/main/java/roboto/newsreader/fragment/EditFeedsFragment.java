package roboto.newsreader.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import core.common.events.EventBusHelper;

import com.brinozo.ui.base.ThemedListFragment;

import net.ralnenia.feedex.provider.RobotoFeedData;

import roboto.newsreader.FeedsEditedEvent;
import roboto.newsreader.R;

/**
 * Lists the user's feeds; a tapped feed is removed, its entries with it, once the user confirms.
 * Mode 1 (the default) is this removal list.
 */
public class EditFeedsFragment extends ThemedListFragment {
    public static final String EXTRA_MODE = "roboto.newsreader.EXTRA_EDIT_MODE";

    private static final String[] COLUMNS = {"_id", "name", "url"};

    public static EditFeedsFragment newInstance(int mode) {
        EditFeedsFragment fragment = new EditFeedsFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.edit_feeds_empty));
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, queryFeeds(),
                new String[]{"name", "url"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    private Cursor queryFeeds() {
        return getActivity().getContentResolver().query(RobotoFeedData.FeedColumns.CONTENT_URI, COLUMNS,
                "isgroup IS NULL OR isgroup = 0", null, "name");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, final long id) {
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        String name = cursor.getString(1) != null ? cursor.getString(1) : cursor.getString(2);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.edit_feeds_confirm_remove, name))
                .setPositiveButton(R.string.edit_feeds_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFeed(id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void removeFeed(long feedId) {
        ContentResolver cr = getActivity().getContentResolver();
        cr.delete(RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId), null, null);
        cr.delete(RobotoFeedData.FeedColumns.CONTENT_URI(feedId), null, null);
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(queryFeeds());
        EventBusHelper.post(new FeedsEditedEvent());
    }

    @Override
    public void onDestroyView() {
        ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
        super.onDestroyView();
    }
}
