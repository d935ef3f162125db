/*
 * Shows one feed entry in a web view. It reads the entry row through the content resolver, builds
 * a themed HTML page (title, date line, optional lead image, cleaned body, footer buttons) and
 * loads it into the view. Column indexes are looked up once in onCreateView and reused by every
 * later query, so loadEntry, markReadIfVisible and the bridge's full-text check all need
 * onCreateView to have run first. User actions arrive from the options menu, from page buttons
 * through the bridge registered as injectedJSObject, and from BTWebView tap, double-tap and scroll
 * callbacks. Theme, word-lookup and dialog-dismiss events arrive over the event bus only between
 * onResume and onPause, and the page's plain text is kept for text-to-speech.
 */
package roboto.newsreader.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import core.common.events.EventBusHelper;
import app.common.events.WordLookupEvent;
import app.screens.CustomTabsLauncher;
import app.screens.SystemBarsController;
import app.ui.AppUtils;
import app.ui.ColorUtils;

import com.raltavia.android.roboto.wordlist.DictionaryDialogPagerFragment;
import com.raltavia.android.roboto.wordlist.EventOnDictionaryDialogDismissed;
import com.raltavia.android.roboto.wordlist.WordHistoryModel;
import com.brinozo.ui.base.RobotoFragment;
import com.brinozo.ui.themes.holders.ThemeHolder;

import java.util.Date;

import net.ralnenia.feedex.provider.FeedDataContentProvider;
import net.ralnenia.feedex.provider.RobotoFeedData;
import net.ralnenia.feedex.service.DownloadFeedsJob;
import net.ralnenia.feedex.service.FetcherService;
import net.ralnenia.feedex.utils.PrefUtils;

import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import roboto.newsreader.ArticleShareUtils;
import roboto.newsreader.HomeActivity;
import roboto.newsreader.R;
import roboto.newsreader.androidwebviewselection.BTWebView;
import roboto.newsreader.androidwebviewselection.WebViewEventListener;
import roboto.newsreader.userstats.StatsTracker;

/**
 * Display the article content : title, date, author, image, text...
 */
public class EntryFragment extends RobotoFragment implements WebViewEventListener {

    private static final String TAG = EntryFragment.class.getSimpleName();

    /**
     * Content URI of the shown entry. Its last path segment is parsed as the numeric entry id, so
     * a URI ending in /42 gives entryId 42; a non-numeric segment makes Long.parseLong throw.
     */
    private Uri entryUri;
    /**
     * Derived from entryUri's path in both onCreateView and onViewCreated.
     */
    private Uri parentUri;
    private BTWebView webView;
    /**
     * Mirrors the entry's favorite column. loadEntry sets it and the star menu item toggles it;
     * onCreateOptionsMenu reads it to pick the star title and icon.
     */
    private boolean starred;
    private boolean fromWidget;
    /**
     * True when the page shows the mobilized HTML. loadEntry overwrites it from what the row
     * actually holds, and the bridge's full-text and original-text callbacks set it before a
     * forced reload.
     */
    private boolean showFullText;
    /**
     * Last double-tapped word. It is kept so that a later WordLookupEvent can run lookupWord on
     * the same word again.
     */
    private String searchWord = null;
    /**
     * Makes sure the article-read statistic is recorded at most once per fragment instance, the
     * first time onScrollEnded sees more than 80 percent scrolled.
     */
    private boolean fullyReadMarked;
    /**
     * Set by the gesture listener: true when the last onScroll had a positive distanceY.
     * onScrollEnded compares it with lastScrollWasUp.
     */
    boolean scrollingUp;
    private ViewGroup.LayoutParams videoLayoutParams;

    /**
     * Filled by loadEntry from the current row. They are used by share, copy-to-clipboard, the
     * enclosure button and buildHtml's lead image.
     */
    private String link, title, enclosure, imageUrl;
    /**
     * Plain text of the last built page, with the date line and the link label rewritten for
     * speech. It stays null until buildHtml has run once.
     */
    private String ttsText;
    private View exitFullscreenButton, backButton, forwardButton;

    /**
     * Indexes resolved once in onCreateView from a full-projection query. getColumnIndex returns
     * -1 for a column the provider does not return.
     */
    private int titleColumn;
    private int dateColumn;
    private int abstractColumn;
    private int mobilizedColumn;
    private int linkColumn;
    private int feedIdColumn;
    private int favoriteColumn;
    private int isReadColumn;
    private int enclosureColumn;
    private int authorColumn;
    private int imageUrlColumn;
    /**
     * Name column of the entry's feed row. It is null when the feed row has no name, and it keeps
     * its old value when the feed row is missing. buildHtml appends it to the date line and to the
     * speech text.
     */
    private String feedName;

    /**
     * The host activity, cast in onAttach. It shows, hides and toggles the top and bottom bars.
     */
    private SystemBarsController listener;
    /**
     * Static, so it is shared by every EntryFragment instance. While it is true, further double
     * taps are ignored; the handler clears it 2000 ms after a lookup.
     */
    private static boolean doubleTapInProgress = false;

    /**
     * Reset to 0 in onCreateView and replaced by the feedid of each loaded row. It selects the
     * feed row queried for the activity title.
     */
    private int feedId;

    /**
     * Stays -1 until onCreateView parses it from the URI. It is used for the ##ID## substitution
     * and for mobilizing.
     */
    private long entryId = -1;

    /**
     * Defaults only. fromWidget is overwritten from the arguments in onCreateView, and
     * showFullText from the row in loadEntry.
     */
    public EntryFragment() {

        showFullText = true;
        fromWidget = false;
    }

    public static EntryFragment newInstance(Uri entryUri) {
        return newInstanceWithWidgetFlag(entryUri, false);
    }

    /**
     * Stores the URI under "KeyUri" and the flag under "fromWidget", the keys read back in
     * onCreateView and onViewCreated. With the flag true, the home item starts HomeActivity, and
     * the entry is marked read and words are looked up even when the fragment is not flagged
     * visible.
     */
    public static EntryFragment newInstanceWithWidgetFlag(Uri entryUri, boolean fromWidget) {
        EntryFragment frag = new EntryFragment();

        Bundle args = new Bundle();
        args.putParcelable("KeyUri", entryUri);
        args.putBoolean("fromWidget", fromWidget);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // The host must implement SystemBarsController; otherwise attaching fails with a
            // ClassCastException naming the context.
            listener = (SystemBarsController) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SystemBarsController");
        }
    }

    /**
     * Handle lifecycle fragment events
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils.logWarning("PERFORMANCE", "start: onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_detailed_entry, container, false);

        // The URI argument is required here; entryUri and entryId come from it before args is
        // looked at again below.
        entryUri = getArguments().getParcelable("KeyUri");
        entryId = Long.parseLong(entryUri.getLastPathSegment());
        parentUri = RobotoFeedData.EntryColumns.PARENT_URI(entryUri.getPath());

        feedId = 0;
        Bundle args = getArguments();
        if (args != null) {

            fromWidget = args.getBoolean("fromWidget", false);
        }

        // The query is made only to learn the column layout: the indexes are kept and the cursor
        // is closed without reading a row. Later queries on the same URI reuse these indexes, so
        // they rely on the provider returning the same columns each time.
        Cursor cursor = getResolver().query(entryUri, null, null, null, null);
        titleColumn = cursor.getColumnIndex("title");
        dateColumn = cursor.getColumnIndex("date");
        abstractColumn = cursor.getColumnIndex("abstract");
        mobilizedColumn = cursor.getColumnIndex("mobilized");
        linkColumn = cursor.getColumnIndex("link");
        feedIdColumn = cursor.getColumnIndex("feedid");
        favoriteColumn = cursor.getColumnIndex("favorite");
        isReadColumn = cursor.getColumnIndex("isread");
        enclosureColumn = cursor.getColumnIndex("enclosure");
        authorColumn = cursor.getColumnIndex("author");
        imageUrlColumn = cursor.getColumnIndex("imageurl");
        cursor.close();

        exitFullscreenButton = rootView.findViewById(R.id.exitFullscreenBtn);
        backButton = rootView.findViewById(R.id.backBtn);
        forwardButton = rootView.findViewById(R.id.forwardBtn);

        // The view is configured by setupWebView before onViewCreated loads the first page into
        // it.
        webView = rootView.findViewById(R.id.entryWebView);

        videoLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setupWebView(webView);
        return rootView;
    }

    private ContentResolver getResolver() {
        return getActivity().getContentResolver();
    }

    private ProgressBar getProgressBar() {
        return getActivity().findViewById(R.id.activity_bar);
    }

    private FrameLayout getVideoLayout() {
        return getActivity().findViewById(R.id.videoLayout);
    }

    /**
     * Bottom edge of the visible area as a percentage of the scroll range. For example, scrollY
     * 1200, height 800 and range 2400 give (1200 + 800) * 100 / 2400 ≈ 83.3, which passes the 80
     * threshold in onScrollEnded.
     */
    private float getScrollPercent() {
        float webViewHeight = webView.getMeasuredHeight();
        return (webView.getScrollY() + webViewHeight) * 100.0f / webView.getVerticalScrollRange();
    }

    /**
     * Scroll offset below the view's top as a fraction of the content height. For example, scrollY
     * 600, top 0 and content height 3000 give 0.2; onEvent(ThemeHolder) multiplies it back after a
     * reload.
     */
    private float getScrollFraction() {

        float webTextHeight = webView.getContentHeight();
        float topValue = webView.getTop();
        float range = webView.getScrollY() - topValue;
        return range / webTextHeight;
    }

    @Override
    public void onStart() {

        // The tag is set before super.onStart, so anything reading it during start already sees
        // false.
        getView().setTag(R.string.key_theme_apply_background, false);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // loadEntry needs the column indexes and the web view that onCreateView prepared, so the
        // first load happens here and not earlier.
        entryUri = getArguments().getParcelable("KeyUri");
        parentUri = RobotoFeedData.EntryColumns.PARENT_URI(entryUri.getPath());
        loadEntry(false);
    }

    /**
     * Handle events and interaction with the fragment
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.entry, menu);

        // starred holds the value from the last loadEntry. loadEntry calls
        // supportInvalidateOptionsMenu, so the menu is rebuilt with the current state.
        if (this.starred) {
            MenuItem starMenuItem = menu.findItem(R.id.menu_star);
            starMenuItem.setTitle(R.string.menu_unstar).setIcon(R.drawable.ic_baseline_turned_in_white_24);
        }

        // The copy item is hidden below Ice Cream Sandwich; the handler repeats the same version
        // check.
        if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            menu.findItem(R.id.menu_copy_clipboard).setVisible(false);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {

                // Opened from a widget, the activity is finished only after HomeActivity has been
                // started, so the user lands in the app's main screen.
                if (fromWidget) {

                    startActivity(new Intent(getActivity(), HomeActivity.class));
                }
                getActivity().finish();
            }
            break;

            case R.id.menu_star: {
                // The flag flips before the write. Provider notifications go out only when the
                // update changed a row, but the menu item, the statistic and the snackbar change
                // regardless of the result.
                starred = !starred; // Toggle favorite state

                ContentValues values = new ContentValues(); // To change favorite value
                values.put("favorite", starred ? 1 : 0);

                if (getResolver().update(entryUri, values, null, null) > 0) {
                    FeedDataContentProvider.notifyAllFromEntryUri(entryUri, true);
                }

                StatsTracker tracker = new StatsTracker();
                if (starred) {
                    item.setTitle(R.string.menu_unstar).setIcon(R.drawable.ic_baseline_turned_in_white_24);
                    tracker.addFavourite();
                    ArticleShareUtils.showSavedSnackbar(true, getView());
                } else {

                    item.setTitle(R.string.menu_star).setIcon(R.drawable.ic_baseline_turned_in_not_white_24);
                    tracker.removeFavourite();
                    ArticleShareUtils.showSavedSnackbar(false, getView());
                }
            }
            break;

            case R.id.menu_share: {

                ArticleShareUtils.shareArticle(title, link);
            }
            break;

            case R.id.menu_mark_as_unread: {

                // The unread write runs off the main thread; the page stays as it is, and
                // notifications go out only when a row changed.
                new Thread() {
                    @Override
                    public void run() {
                        if (getResolver().update(entryUri, RobotoFeedData.getUnreadContentValues(), null, null) > 0) {

                            FeedDataContentProvider.notifyAllFromEntryUri(entryUri, false);
                        }
                    }
                }.start();
            }
            break;
            case R.id.menu_copy_clipboard:

                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Copied Text", link));
                    Toast.makeText(getActivity(), R.string.copied_clipboard, Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // Every item returns true, including ids no case handles.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and unregistered in onPause, so bus events reach the fragment
        // only while it is resumed.
        EventBusHelper.register(this);

        try {
            // From Ice Cream Sandwich on, the web view is just resumed; older versions rebuild the
            // page through loadEntry. Any exception from either path is caught and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                webView.onResume();
            } else {

                loadEntry(false);
            }
        } catch (Exception e) {

        }

        AppUtils.logMessage("PERFORMANCE" + entryId, "end: onResume");
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        super.onPause();
        try {

            if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Pausing the web view mirrors the onResume call on the same versions.
                webView.onPause();
            }
        } catch (Exception e) {

        }

        EventBusHelper.unregister(this);
    }

    /**
     * Load the entry, query content provider and shows result
     *
     * @param forceUpdate true when reloading after switching between full text and original text
     */
    private void loadEntry(boolean forceUpdate) {

        // Content choice: the mobilized HTML is used unless it is null or a forced reload asks for
        // the original text, and showFullText is set to match. Afterwards, a longer abstract
        // always wins. For example, mobilized HTML of 800 chars and an abstract of 1200 show the
        // abstract, even with showFullText true.
        entryId = Long.parseLong(entryUri.getLastPathSegment());
        ContentResolver cr = getResolver();

        Cursor cursor = cr.query(entryUri, null, null, null, null);

        if (cursor.moveToFirst()) {
            String content;
            String mobilizedHTML;

            mobilizedHTML = cursor.getString(mobilizedColumn);
            if (mobilizedHTML == null || (forceUpdate && !showFullText)) {
                showFullText = false;
                content = cursor.getString(abstractColumn);
            } else {
                showFullText = true;
                content = mobilizedHTML;
            }
            if (content == null) {
                content = "";
            }
            String abstractHtml = cursor.getString(abstractColumn);
            if (abstractHtml != null && abstractHtml.length() > content.length()) {

                content = abstractHtml;
            }

            // Mark as read : update the read field

            markReadIfVisible();

            int newFeedId = cursor.getInt(feedIdColumn);
            if (feedId != newFeedId) {
                feedId = newFeedId;
            }

            title = cursor.getString(titleColumn);
            // The activity title is the feed's name, or its url when the name is null. Only when
            // no feed row exists does it fall back to the entry title.
            Cursor cursorFeeds = cr.query(RobotoFeedData.FeedColumns.CONTENT_URI(feedId), new String[]{"name", "url"}, null, null, null);
            if (cursorFeeds.moveToFirst()) {

                getActivity().setTitle(cursorFeeds.isNull(0) ? cursorFeeds.getString(1) : cursorFeeds.getString(0));
                feedName = cursorFeeds.getString(cursorFeeds.getColumnIndex("name"));
            } else {

                getActivity().setTitle(title);
            }
            cursorFeeds.close();

            starred = cursor.getInt(favoriteColumn) == 1;
            // Rebuilding the menu lets onCreateOptionsMenu pick the star icon that matches the row
            // just read.
            getActivity().supportInvalidateOptionsMenu();

            // Every ##ID## placeholder becomes the entry id followed by two underscores; entry 42
            // gives "42__".
            if (content.contains("##ID##")) {

                content = content.replace("##ID##", entryId + "__");
            }

            // With pictures disabled, img tags are removed by a case-insensitive regex and network
            // images are blocked as well. When images are allowed again but still blocked, an
            // empty page is loaded before the block is lifted; the real page follows at the end of
            // this method.
            if (PrefUtils.getBoolean("pictures.disable", false)) {
                content = content.replaceAll("(?i)<[/]?[ ]?img(.|\n)*?>", "");
                webView.getSettings().setBlockNetworkImage(true);
            } else {

                if (webView.getSettings().getBlockNetworkImage()) {

                    webView.loadData("", "text/html", "UTF-8");
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }

            String author = cursor.getString(authorColumn);
            long dateInMillis = cursor.getLong(dateColumn);

            link = cursor.getString(linkColumn);
            enclosure = cursor.getString(enclosureColumn);
            imageUrl = cursor.getString(imageUrlColumn);

            // buildHtml also sets ttsText as a side effect, so the speech text always matches the
            // page loaded here.
            webView.loadDataWithBaseURL("", buildHtml(title, link, feedName, content, enclosure, author, dateInMillis), "text/html", "UTF-8", null);
        }
        cursor.close();
    }

    /**
     * Builds the page with placeholder tokens (color-code, text-color, bar-color, theme-font,
     * body-font-size, title-font-size, sub-font-size) and replaces them with current theme values
     * at the end. The body runs in order: title link, date line, divider, optional lead image,
     * cleaned content, enclosure button, share button and link.
     */
    private String buildHtml(String title, String link, String feed, String contentText, String enclosure, String by, long timestamp) {

        StringBuilder content = new StringBuilder();
        // A non-numeric preference makes parseInt throw. The default "0" means no font wrapper;
        // "2", for example, opens <font size='+2'>, which is closed before </body>.
        int fontSize = Integer.parseInt(PrefUtils.getString("fontsize", "0"));

        if (fontSize > 0) {

            // Same head as the else branch, except that the body here starts with the font-size
            // wrapper.
            content.append("<head><style type='text/css'>@font-face { font-family: 'themefont'; src: url('file:///android_asset/theme-font');} ")
                    .append("body {background-color:color-code; max-width: 100%; margin-top: 2px;\n" +
                            "\t\tmargin-right: 6%;\n" +
                            "\t\tmargin-bottom: 30px;\n" +
                            "\t\tmargin-left: 6%; " +
                            "\t\tline-height: 150%; font-family: themefont , sans-serif-light, Verdana, \"Lucida Bright\", Georgia, serif}\n")
                    .append("* {max-width: 100%; word-break: break-word}")
                    .append("h1, h2 {font-weight: normal; line-height: 130%} h1 {font-size: 135%; margin-bottom: 0.1em} h2 {font-size: 125%} h1 a {color: inherit; text-decoration: none}")
                    .append("img {height: auto} pre {white-space: pre-wrap;} \n" +
                            "#button1 {\n" +
                            "  font-family: \'themefont\';\n" +
                            "  font-size: 1em;\n" +
                            "}\n" +
                            ".iframe-container {\n" +
                            "\tposition: relative;\n" +
                            "\tpadding-bottom: 56.25%;\n" +
                            "\tpadding-top: 30px;\n" +
                            "\theight: 0;\n" +
                            "\toverflow: hidden;\n" +
                            "}\n" +
                            "\n" +
                            ".iframe-container iframe,  \n" +
                            ".iframe-container object,  \n" +
                            ".iframe-container embed {\n" +
                            "\tposition: absolute;\n" +
                            "\ttop: 0;\n" +
                            "\tleft: 0;\n" +
                            "\twidth: 100%;\n" +
                            "\theight: 100%;\n" +
                            "}")
                    .append("div[style] {max-width: 100%;}\n")
                    .append("</style>")

                    .append("<meta name=\"viewport\" content=")
                    .append(" \"width=device-width,initial-scale=1,maximum-scale=1\" ")
                    .append("/>    <script src='file:///android_asset/jquery.js'></script>\n" +
                            "    <script src='file:///android_asset/rangy-core.js'></script>\n" +
                            "    <script src='file:///android_asset/rangy-serializer.js'></script>\n" +
                            "    <script src='file:///android_asset/android.selection.js'></script>\n")
                    .append("</head><body link='#33b5e5' text='text-color' + style='font-size:body-font-sizepx' >")

                    .append("<font size='+" + fontSize + "'>");

        } else {

            content.append("<head><style type='text/css'>@font-face { font-family: 'themefont'; src: url('file:///android_asset/theme-font');} ")
                    .append("body {background-color:color-code; max-width: 100%; margin-top: 2px;\n" +
                            "\t\tmargin-right: 6%;\n" +
                            "\t\tmargin-bottom: 30px;\n" +
                            "\t\tmargin-left: 6%; " +
                            "\t\tline-height: 150%; font-family: themefont , sans-serif-light, Verdana, \"Lucida Bright\", Georgia, serif}\n")
                    .append("* {max-width: 100%; word-break: break-word}")
                    .append("h1, h2 {font-weight: normal; line-height: 130%} h1 {font-size: 135%; margin-bottom: 0.1em} h2 {font-size: 125%} h1 a {color: inherit; text-decoration: none}")
                    .append("img {height: auto} pre {white-space: pre-wrap;} \n" +
                            "#button1 {\n" +
                            "  font-family: \'themefont\';\n" +
                            "  font-size: 1em;\n" +
                            "}\n" +
                            ".iframe-container {\n" +
                            "\tposition: relative;\n" +
                            "\tpadding-bottom: 56.25%;\n" +
                            "\tpadding-top: 30px;\n" +
                            "\theight: 0;\n" +
                            "\toverflow: hidden;\n" +
                            "}\n" +
                            "\n" +
                            ".iframe-container iframe,  \n" +
                            ".iframe-container object,  \n" +
                            ".iframe-container embed {\n" +
                            "\tposition: absolute;\n" +
                            "\ttop: 0;\n" +
                            "\tleft: 0;\n" +
                            "\twidth: 100%;\n" +
                            "\theight: 100%;\n" +
                            "}")
                    .append("div[style] {max-width: 100%;}\n")
                    .append("</style>")

                    .append("<meta name=\"viewport\" content=")
                    .append(" \"width=device-width,initial-scale=1,maximum-scale=1\" ")
                    .append("/>    <script src='file:///android_asset/jquery.js'></script>\n" +
                            "    <script src='file:///android_asset/rangy-core.js'></script>\n" +
                            "    <script src='file:///android_asset/rangy-serializer.js'></script>\n" +
                            "    <script src='file:///android_asset/android.selection.js'></script>\n")
                    .append("</head><body link='#33b5e5' text='text-color' + style='font-size:body-font-sizepx' >");
        }

        // This resets the parameter, not the field: the link field stays null for share and copy.
        if (link == null) {

            // no link to build
            link = "";
        }

        // Title and link are HTML-encoded before they enter the markup. The title's size comes
        // from the title-font-size token replaced below.
        content.append("<p style='margin-top:0.6cm; line-height: 130%; margin-bottom:0.3cm'>")
                .append("<font size='+2'><a href='")
                .append(TextUtils.htmlEncode(link))
                .append("' style='text-decoration: none; color:inherit; line-height: 130%; font-style:bold; font-weight: bold; font-size:title-font-sizepx'>")
                .append(title == null ? "" : TextUtils.htmlEncode(title))
                .append("</a></font>")
                .append("</p>");

        content.append("<p style= font-size:sub-font-sizepx;  <font size='-1'>");
        // The date line uses the activity's locale date and time formats, then appends " &mdash; "
        // and the encoded author, then ", " and the encoded feed name. Empty parts are skipped.
        Date dt = new Date(timestamp);
        StringBuilder dateStringBuilder = new StringBuilder(DateFormat.getDateFormat(getActivity()).format(dt));
        dateStringBuilder.append(' ').append(DateFormat.getTimeFormat(getActivity()).format(dt));
        if (!TextUtils.isEmpty(by)) {
            dateStringBuilder.append(" &mdash; ").append(TextUtils.htmlEncode(by));
        }
        if (!TextUtils.isEmpty(feed)) {

            dateStringBuilder.append(", ").append(TextUtils.htmlEncode(feed));
        }
        content.append(dateStringBuilder)
                .append("</font>" +
                        "</p>" +
                        "<div style='width:100%; border:0px; height:1px; margin-top:0.1cm; background: bar-color '/>" +
                        "<br/><div align='left'>");

        // Place image, it will be inside the content
        // if there is img in the content, do not add the image

        if (!contentText.contains("<img") && imageUrl != null) {

            content.append("<div>")
                    .append("<img src=\"")
                    .append(TextUtils.htmlEncode(imageUrl))
                    .append("\">")
                    .append("</div>");
        }

        // The feed's HTML loses its scripts and event handlers: the page's own scripts and the
        // injected bridge stay for the reader's buttons and word look-up alone.
        content.append(Jsoup.clean(contentText, link, Safelist.relaxed())).append("</div><br/>");

        // Place footer

        if (enclosure != null && enclosure.length() > 6 && !enclosure.contains("[@]image/")) {
            content.append("<div style='text-align: center'>")
                    .append("<input type='button' id='button1' value='")
                    .append(getString(R.string.see_enclosure))
                    .append("' onclick='")
                    .append("injectedJSObject.onClickEnclosure();")
                    .append("' style='background-color:#E0E0E0; color:#000000; border: none; border-radius:0.2cm; padding: 0.2cm; margin-right:5px; margin-bottom:20px'/> ")
                    .append("</div>");
        }


        // The share button is always added. The see-link anchor is added only when there is a
        // non-empty link.
        content.append("<div style='text-align: center'>")
                .append("<input type='button' id='button1' value='")
                .append(getString(R.string.web_view_share_article_button_text))
                .append("' onclick='")
                .append("injectedJSObject.onClickShare();")
                .append("' style='background-color:#E0E0E0; color:#000000; border: none; border-radius:0.2cm; padding: 0.2cm; margin-right:5px; margin-bottom:10px' ");
        if (link.length() > 0) {
            content.append(" style='text-align: center; '><a href='")
                    .append(TextUtils.htmlEncode(link))
                    .append("' style='background-color:#E0E0E0; color:#000000; text-decoration: none; border: none; border-radius:0.2cm; padding: 0.2cm; margin-bottom:5px'>")
                    .append(getString(R.string.see_link))
                    .append("</a> ").append("</div>");
        } else {
            content.append("/></div>");
        }

        // The font wrapper is closed only when the matching branch above opened it.
        if (fontSize > 0) {

            content.append("</font><br/><br/><br/><br/></body>");
        } else {

            content.append("<br/><br/><br/><br/></body>");
        }

        String contentStr = content.toString();
        // From Lollipop on, the body background is left transparent, matching the transparent view
        // set in setupWebView. Older versions paint the theme's background color into the page
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            contentStr = contentStr.replace("color-code", "rgba(0,0,0,0)") // make #webView transparent
                    .replace("text-color", ColorUtils.toHexString(themePresenter.currentTheme().getFont().getColor()))
                    .replace("bar-color", ColorUtils.toHexString(getContext().getResources().getColor(R.color.grey_color_primary_300)))
                    .replace("theme-font", themePresenter.currentTheme().getFont().getPath());

        } else {

            contentStr = contentStr.replace("color-code", ColorUtils.toHexString(themePresenter.currentTheme().getColorTheme().getBackgroundStyleColor()))
                    .replace("text-color", ColorUtils.toHexString(themePresenter.currentTheme().getFont().getColor()))
                    .replace("bar-color", ColorUtils.toHexString(getContext().getResources().getColor(R.color.grey_color_primary_300)))
                    .replace("theme-font", themePresenter.currentTheme().getFont().getPath());
        }


        int bodySize = (int) themePresenter.currentTheme().getFont().getSize() + 2;
        contentStr = contentStr.replace("body-font-size", Integer.toString(bodySize));
        contentStr = contentStr.replace("title-font-size", Float.toString(1.6f * bodySize));
        contentStr = contentStr.replace("sub-font-size", Float.toString(0.7f * bodySize));
        //Make changes to content for TTS speech

        // remove adds prompt
        contentStr = contentStr.replace(getResources().getString(R.string.lets_block_adds_text), "");
        contentStr = contentStr.replace(getResources().getString(R.string.lets_block_ads_text2), "");
        // The speech text is the page's visible text. Jsoup decodes &mdash;, so the date line is
        // matched with a real em dash and replaced by ", feed.". For example, "5/1/20 9:30 —
        // Smith, Tech" becomes ", Tech.".
        ttsText = Jsoup.parse(contentStr).text();
        ttsText = ttsText.replace(dateStringBuilder.toString().replace(" &mdash; ", " \u2014 "), ", " + feed + ".");
        // The see-link label is spoken as the next-article label.
        ttsText = ttsText.replace(getString(R.string.see_link), getString(R.string.next_article));

        // Only the literal "<br>" form is doubled, which is how Jsoup.clean writes line breaks in
        // the body; the page's own "<br/>" markers stay single.
        return contentStr.replaceAll("<br>", "<br><br>");
    }

    /**
     * Writes the read flag only when the fragment is flagged visible or was opened from a widget,
     * and only if the row is not read yet, which avoids needless notifications. It is called from
     * loadEntry and setUserVisibleHint, so an entry loaded off-screen is marked when it is shown.
     * The null check covers setUserVisibleHint calls before onCreateView has run.
     */
    private void markReadIfVisible() {

        if (entryUri != null && (thisFragmentIsVisible || fromWidget)) {

            ContentResolver cr = getResolver();
            Cursor cursor = cr.query(entryUri, null, null, null, null);

            if (cursor.moveToFirst()) {

                if (cursor.getInt(isReadColumn) != 1) {

                    if (cr.update(entryUri, RobotoFeedData.getReadContentValues(), null, null) > 0) {
                        FeedDataContentProvider.notifyAllFromEntryUri(entryUri, false);
                    }
                }
            }

            cursor.close();
        }
    }

    /**
     * Wires the view to this fragment: page keys, gestures, tap and scroll callbacks, and
     * JavaScript with the bridge under the name injectedJSObject, which the footer buttons'
     * onclick handlers call. The full-screen video chrome client is installed only from Lollipop
     * on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(BTWebView wv) {
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        wv.setOnKeyListener(keyListener);
        wv.setGestureListener(getActivity(), gestureListener);
        wv.setWebViewEventListener(this);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(jsBridge, "injectedJSObject");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            wv.setWebChromeClient(chromeClient);
        } else {

            wv.setWebChromeClient(new WebChromeClient());
        }

        // Every navigation, including the title and see-link anchors, opens in a custom tab in the
        // theme's primary color. Returning true keeps the web view on the generated page; with no
        // handler for the URL, a toast is shown instead.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    CustomTabsLauncher.openUrlInCustomTab(getActivity(), url, themePresenter.currentTheme().getColorTheme().getColorPrimary());

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.cant_open_link, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * pageUp(false) and pageDown(false) move one page, not to the top or bottom.
     */
    private void pageUp() {

        if (webView != null) {
            webView.pageUp(false);
        }
    }

    private void pageDown() {
        if (webView != null) {
            webView.pageDown(false);
        }
    }

    /**
     * The mime type is the text between the first and second [@]. For "u[@]audio/mpeg[@]1234",
     * indexOfType is 1 and indexOfLength is 14, so substring(4, 14) gives "audio/mpeg". If there
     * is no second marker or no app for that type, a plain view intent is tried, and if that fails
     * too, its message is toasted.
     */
    private void openEnclosure(Uri uri, String enclosure, int indexOfType, int indexOfLength) {

        try {

            startActivityForResult(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, enclosure.substring(indexOfType + 3, indexOfLength)), 0);

        } catch (Exception e) {

            try {

                startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 0);

            } catch (Throwable error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns null until a page has been built.
     */
    public String getTtsText() {

        return ttsText;
    }

    /**
     * Null, blank and single-character words are ignored. The dialog receives the word untrimmed,
     * while the history receives it trimmed; each lookup also records a statistic.
     */
    public void lookupWord() {

        // only look up when the fragment is visible (not when it is in background)
        if (!thisFragmentIsVisible && !fromWidget) {
            return;
        }

        if (searchWord == null) {
            return;
        }

        if (searchWord.trim().equals("") || searchWord.trim().length() == 1) {
            return;
        }

        DictionaryDialogPagerFragment.showDictionaryDialog(getActivity(), searchWord);
        new StatsTracker().recordWordLookup();

        if (searchWord != null && searchWord.trim().length() > 1) {

            WordHistoryModel.getInstance().addNewWord(searchWord.trim());
        }
    }

    /*
    WebViewEventListener callbacks
     */

    @Override
    public void onTap() {

        // While full-screen video covers the screen, taps neither clear the selection nor toggle
        // the bars.
        View videoLayout = getVideoLayout();
        if (videoLayout != null && videoLayout.getVisibility() == View.VISIBLE) {

            return;
        }

        webView.clearSelection();
        listener.toggleTopBottomBars();
    }

    /**
     * Sets the shared flag, runs one lookup and schedules message 1 to clear the flag 2000 ms
     * later, so a burst of double taps triggers a single dialog.
     */
    @Override
    public void onDoubleTap(Rect rect, String word) {

        if (doubleTapInProgress) {

            return;
        }

        doubleTapInProgress = true;
        searchWord = word;
        lookupWord();
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Any message clears the flag. The handler uses the looper of the thread that built the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            doubleTapInProgress = false;
        }
    };

    /**
     * The bars change only when the scroll direction changes: a switch to scrollingUp hides them
     * and a switch back shows them. Repeated scrolls in the same direction leave them as they are.
     */
    @Override
    public void onScrollEnded() {

        if (!lastScrollWasUp && scrollingUp) {

            listener.hideTopBottomBars();
        } else if (lastScrollWasUp && !scrollingUp) {

            listener.showTopBottomBars();
        }

        lastScrollWasUp = scrollingUp;

        if (!fullyReadMarked && getScrollPercent() > 80) {

            new StatsTracker().recordArticleRead(link);
            fullyReadMarked = true;
        }
    }

    /*
    Object exposed to the page's JavaScript as injectedJSObject
    */
    private class JsBridge {
        @JavascriptInterface
        public void onClickEnclosure() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The url ends at the first [@], the mime type at the second one
                    int indexOfType = enclosure.indexOf("[@]");
                    // For example, "u[@]audio/mpeg[@]1234" gives indexOfType 1, indexOfLength 14
                    // and the URI "u".
                    int indexOfLength = enclosure.indexOf("[@]", indexOfType + 3);
                    Uri enclosureUri = Uri.parse(enclosure.substring(0, indexOfType));

                    // open with the enclosure's mime type, falling back to a plain view intent
                    openEnclosure(enclosureUri, enclosure, indexOfType, indexOfLength);
                }
            });
        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedJSObject";
        }

        @JavascriptInterface
        public void onClickShare() {

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ArticleShareUtils.shareArticle(title, link);
                }
            });
        }

        @JavascriptInterface
        public void onClickFullText() {

            // A visible progress bar means a mobilize request is already running, so repeated
            // clicks do nothing.
            if (getProgressBar().getVisibility() == View.VISIBLE)
                return;

            boolean textFull;
            Cursor entryCursor = getResolver().query(entryUri, null, null, null, null);
            textFull = entryCursor.moveToFirst() && !entryCursor.isNull(mobilizedColumn);
            entryCursor.close();

            // Mobilized HTML already stored: reload right away in full-text mode. Otherwise, when
            // connected, the entry is queued and the fetcher service is started with the mobilize
            // action, and the progress bar is shown only if a task id was assigned. Offline, a
            // toast is shown.
            if (textFull) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showFullText = true;
                        loadEntry(true);
                    }
                });

            } else {

                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {

                    DownloadFeedsJob.addEntriesToMobilize(new long[]{entryId});
                    if (DownloadFeedsJob.getMobilizingTaskId(entryId) != -1) { // test if the item can be mobilized

                        getActivity().startService(new Intent(getActivity(), FetcherService.class).setAction("net.ralnenia.feedex.MOBILIZE_FEEDS"));
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                getProgressBar().setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void onClickOriginalText() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A forced reload with showFullText false makes loadEntry take the abstract,
                    // even when mobilized HTML exists.
                    showFullText = false;
                    loadEntry(true);
                }
            });
        }

    }

    /**
     * The single bridge instance that setupWebView registers with the view.
     */
    private final JsBridge jsBridge = new JsBridge();

    /**
     * Only key-down events of PAGE_UP and PAGE_DOWN are consumed; every other key returns false
     * and reaches the web view.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {

                    pageUp();
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {

                    pageDown();
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Direction seen at the previous onScrollEnded. Together with scrollingUp, it detects a change
     * of direction.
     */
    boolean lastScrollWasUp = false;
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Returns false so the web view still handles the touch itself.
        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Records the direction only and returns false, so scrolling itself is untouched.
            scrollingUp = distanceY > 0;
            return false;
        }
    };

    /**
     * Re-runs the read check whenever the pager changes the visibility hint, so an entry preloaded
     * off-screen is marked read once it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        markReadIfVisible();
    }

    /**
     * Rebuilds the page with the new theme's colors, font and sizes. For a visible fragment, the
     * old relative position is captured right after the reload starts and restored 500 ms later.
     * For example, fraction 0.25 with a new content height of 4000 and top 0 scrolls to 1000.
     */
    @Subscribe
    public void onEvent(ThemeHolder holder) {

        loadEntry(false);

        if (!thisFragmentIsVisible) {

            return;
        }

        final float fraction = getScrollFraction();
        if (fraction != 0) {

            // scroll back to the same relative position once the reloaded content is laid out
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    float scrollPastDocTopHeight = (webView.getContentHeight() - webView.getTop()) * fraction;
                    int scrollEndY = Math.round(webView.getTop() + scrollPastDocTopHeight);
                    webView.scrollTo(0, scrollEndY);
                }
            }, 500);
        }
    }

    /**
     * Looks up the last double-tapped word again, with the same visibility and length checks.
     */
    @Subscribe
    public void onEvent(WordLookupEvent event) {

        lookupWord();
    }

    /**
     * Once the dictionary dialog closes, the highlighted word is cleared from the page.
     */
    @Subscribe
    public void onEvent(EventOnDictionaryDialogDismissed event) {

        webView.clearSelection();
    }

    /**
     * Handles full-screen video from the page. Only one custom view is shown at a time; a second
     * request is refused at once through its callback. Without a video layout in the activity,
     * nothing is shown and the callback is not kept.
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        private WebChromeClient.CustomViewCallback customViewCallback;
        private View customView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            FrameLayout videoLayout = getVideoLayout();
            if (videoLayout == null) {
                return;
            }
            customView = view;
            // The web view is hidden while the video fills the activity's video layout; onTap
            // checks that layout's visibility.
            webView.setVisibility(View.GONE);

            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.addView(view);

            customViewCallback = callback;

            EventBusHelper.post(new FullScreenEnterEvent());
        }

        @Override
        public void onHideCustomView() {

            super.onHideCustomView();

            // The web view is made visible again even when no custom view was recorded.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            } else {
                FrameLayout videoLayout = getVideoLayout();
                if (videoLayout != null) {
                    videoLayout.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                    videoLayout.removeView(customView);

                    // The callback is told the view is hidden and the exit event is posted only
                    // when the layout still exists.
                    customViewCallback.onCustomViewHidden();
                    customView = null;
                    EventBusHelper.post(new FullScreenExitEvent());
                }

                // drop the custom view even when the video layout is gone
                if (customView != null) {
                    customView = null;
                }
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * The URI this fragment was created with.
     */
    public Uri getUri() {

        return entryUri;
    }
}
