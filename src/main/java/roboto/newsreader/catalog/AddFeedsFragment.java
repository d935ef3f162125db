package roboto.newsreader.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import roboto.newsreader.R;

/**
 * The add-sites screen's content: the catalog's topics, each opened on its feeds. A tapped feed is
 * posted as a FeedChosenEvent; feeds added while the app runs are marked as added.
 */
public class AddFeedsFragment extends Fragment {

    private final List<Map<String, String>> topics = new ArrayList<>();
    private final List<List<Map<String, String>>> feeds = new ArrayList<>();
    private SimpleExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView list = new ExpandableListView(getActivity());
        list.setId(R.id.catalog_list);
        topics.clear();
        feeds.clear();
        try {
            for (JSONObject topic : FeedRepository.getInstance().getTopics(getActivity())) {
                Map<String, String> group = new HashMap<>();
                group.put("name", topic.getString("name"));
                topics.add(group);
                List<Map<String, String>> children = new ArrayList<>();
                JSONArray array = topic.getJSONArray("feeds");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject feed = array.getJSONObject(i);
                    Map<String, String> child = new HashMap<>();
                    child.put("title", feed.getString("title"));
                    child.put("url", feed.getString("url"));
                    child.put("description", feed.optString("description"));
                    children.add(child);
                }
                feeds.add(children);
            }
        } catch (Exception e) {
            EventBusHelper.post(new ErrorMessage(getString(R.string.error)));
        }
        markAdded();
        adapter = new SimpleExpandableListAdapter(getActivity(),
                topics, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                feeds, android.R.layout.simple_list_item_2, new String[]{"title", "note"}, new int[]{android.R.id.text1, android.R.id.text2});
        list.setAdapter(adapter);
        for (int i = 0; i < topics.size(); i++) {
            list.expandGroup(i);
        }
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Map<String, String> feed = feeds.get(groupPosition).get(childPosition);
                // The catalog screen adds the feed, or tells that it is already in the list.
                EventBusHelper.post(new FeedChosenEvent(feed.get("title"), feed.get("url")));
                markAdded();
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        return list;
    }

    private void markAdded() {
        for (List<Map<String, String>> children : feeds) {
            for (Map<String, String> feed : children) {
                feed.put("note", FeedRepository.getInstance().isAdded(feed.get("url"))
                        ? getString(R.string.catalog_feed_added) : feed.get("description"));
            }
        }
    }
}
