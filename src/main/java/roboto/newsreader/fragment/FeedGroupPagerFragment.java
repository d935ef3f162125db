/*
 * Creates a FeedPagerFragment opened on one child feed within its group. The arguments carry both
 * ids, and a positive child id makes the parent's onCreate switch to child mode, which loads only
 * that group's feeds.
 */
package roboto.newsreader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FeedGroupPagerFragment extends FeedPagerFragment {

    public FeedGroupPagerFragment() {
        super();
    }

    public static Bundle buildArguments(long selectedChildFeedId, long selectedGroupId) {
        Bundle b = new Bundle();
        b.putLong("KEY_SELECTED_CHILD_FEED_ID", selectedChildFeedId);
        b.putLong("KEY_SELECTED_GROUP_ID", selectedGroupId);
        return b;
    }

    /**
     * A child id of zero or less leaves the new fragment in top-level mode instead.
     */
    public static FeedGroupPagerFragment createForChildFeed(long childFeedId, long groupId) {
        FeedGroupPagerFragment fragment = new FeedGroupPagerFragment();
        fragment.setArguments(buildArguments(childFeedId, groupId));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
