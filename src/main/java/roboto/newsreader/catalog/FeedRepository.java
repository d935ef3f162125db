package roboto.newsreader.catalog;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ralnenia.feedex.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalog of feeds by topic, read from the asset catalog.json, and the feeds of it that were
 * added while the app runs.
 */
public class FeedRepository {
    public static final String CATALOG_ASSET = "catalog.json";

    private static FeedRepository instance;

    private final Set<String> addedUrls = new HashSet<>();

    public static synchronized FeedRepository getInstance() {
        if (instance == null) {
            instance = new FeedRepository();
        }
        return instance;
    }

    /** Topics of the catalog: each is a JSONObject with "name" and "feeds" (title, url, website, description). */
    public List<JSONObject> getTopics(Context context) throws Exception {
        InputStream in = context.getAssets().open(CATALOG_ASSET);
        try {
            JSONArray topics = new JSONObject(new String(NetworkUtils.getBytes(in), "UTF-8")).getJSONArray("topics");
            List<JSONObject> result = new ArrayList<>();
            for (int i = 0; i < topics.length(); i++) {
                result.add(topics.getJSONObject(i));
            }
            return result;
        } finally {
            in.close();
        }
    }

    public synchronized void onFeedAdded(String url) {
        addedUrls.add(url);
    }

    public synchronized boolean isAdded(String url) {
        return addedUrls.contains(url);
    }
}
