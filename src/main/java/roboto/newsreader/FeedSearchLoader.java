/*
 * Runs a feed search against an HTTP JSON service off the main thread and turns each hit into a
 * map of display strings. The base URL comes from a preference, while the path and the query
 * parameters are fixed here. The response's "results" array is walked entry by entry. An entry
 * that fails to parse is skipped on its own, but a failure while connecting or parsing the whole
 * response makes the loader return null. Callers can therefore tell an error (null) apart from a
 * search with no hits (empty list).
 */
package roboto.newsreader;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import net.ralnenia.feedex.utils.NetworkUtils;
import net.ralnenia.feedex.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedSearchLoader extends AsyncTaskLoader<ArrayList<HashMap<String, String>>> {
    /** Setting of the search service's base URL (scheme and host[:port]); the default is the public one. */
    static final String PREF_SEARCH_BASE_URL = "feedsearch.baseurl";
    /**
     * Raw user text; Uri.Builder percent-encodes it when it is appended as the "query" parameter.
     */
    private final String query;

    public FeedSearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    public ArrayList<HashMap<String, String>> loadInBackground() {
        try {
            // Only the scheme and authority of the setting are used; the builder replaces any path
            // it carries with the fixed search path.
            Uri base = Uri.parse(PrefUtils.getString(PREF_SEARCH_BASE_URL, "https://cloud.feedly.com"));
            // The locale parameter is the device language code, and count asks for 30 results.
            String searchUrl = new Uri.Builder()
                    .scheme(base.getScheme())
                    .encodedAuthority(base.getEncodedAuthority())
                    .path("/v3/search/feeds")
                    .appendQueryParameter("count", String.valueOf(30))
                    .appendQueryParameter("locale", getContext().getResources().getConfiguration().locale.getLanguage())
                    .appendQueryParameter("query", query)
                    .build().toString();

            HttpURLConnection connection = NetworkUtils.setupConnection(searchUrl);
            try {
                InputStream input = NetworkUtils.getConnectionInputStream(connection);
                // The bytes are decoded with the platform default charset.
                String inputString = new String(NetworkUtils.getBytes(input));

                String feedId = "";

                ArrayList<HashMap<String, String>> result = new ArrayList<>();


                JSONObject jsonResponse = new JSONObject(inputString);
                JSONArray jsonArray = jsonResponse.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // A missing "feedId" key throws and skips just this entry; an empty id is
                        // skipped by the check below.
                        feedId = jsonObject.get("feedId").toString();
                        if (!feedId.isEmpty()) {
                            HashMap<String, String> feed = new HashMap<String, String>();
                            // Html.fromHtml strips markup and decodes entities, so the list shows
                            // plain text.
                            feed.put("title", Html.fromHtml(jsonObject.get("title").toString()).toString());
                            feedId = feedId.replaceFirst("^feed/", "FeedUrl: ");
                            feed.put("feedId", feedId);
                            String website = "Website: " + Html.fromHtml(jsonObject.get("website").toString()).toString();

                            feed.put("website", website);
                            String description = Html.fromHtml(jsonObject.get("description").toString()).toString();

                            feed.put("description", description);

                            result.add(feed);
                        }
                    } catch (Exception ex) {
                    }
                }
                return result;
            } finally {
                // Runs on return and on exceptions, so the connection is released in both cases.
                connection.disconnect();
            }
        } catch (Exception ex) { }
        // Reached only when an exception escaped the outer try.
        return null;
    }
}
