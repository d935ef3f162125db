/*
 * Shows one tab per feed page in a ViewPager, built from a feeds cursor loaded through
 * LoaderManager, and reads the visible page's entry titles aloud with highlighting when speech
 * events arrive. In top-level mode the pages are favorites, each group and each ungrouped feed; in
 * child mode, chosen in onCreate for a positive child feed id, they are one group's feeds.
 * onLoadFinished rebuilds pageUris, pageTitles and childUrisByGroup, which the inner adapter
 * reads, then picks the page from selectedUri or the awaited feed id.
 */
package roboto.newsreader.fragment;

import android.text.format.DateUtils;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import core.common.events.EventBusHelper;
import app.screens.TabbedPagerFragment;
import app.ui.HtmlUtils;

import com.googamaphone.roboto.ContentEndReachedEvent;
import com.googamaphone.roboto.ContentStartReachedEvent;
import com.googamaphone.roboto.SpeakListFragment;
import com.googamaphone.roboto.SpeakStartEvent;
import com.googamaphone.roboto.SpeakStopEvent;
import com.googamaphone.roboto.SpeakerCallback;
import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.ralnenia.feedex.provider.RobotoFeedData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import roboto.newsreader.ArticleRecord;
import roboto.newsreader.FeedsCatalogActivity;
import roboto.newsreader.R;

/**
 * Loader callbacks drive the page list, and speech start and stop events reach the fragment only
 * while it is registered on the event bus, in onResume or when made visible.
 */
public class FeedPagerFragment extends TabbedPagerFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ThemeViewManager.ThemeHost {
    private static final String TAG = FeedPagerFragment.class.getSimpleName();
    public static final Uri ENTRIES_URI = RobotoFeedData.EntryColumns.CONTENT_URI;
    /**
     * Static, so the last selected position is shared by every instance of this fragment for the
     * whole process; onPageSelected compares against it.
     */
    static int currentPosition = -1;

    /**
     * Page order in the pager, so index i here is adapter position i; the keys of pageTitles and
     * childUrisByGroup are these same entries URIs.
     */
    private ArrayList<Uri> pageUris = new ArrayList<Uri>();
    private HashMap<Uri, String> pageTitles = new HashMap<Uri, String>();
    /**
     * Maps a group's entries URI to its child feeds' entries URIs; filled only in top-level mode,
     * and a page whose URI is a key is told it has children.
     */
    private HashMap<Uri, ArrayList<Uri>> childUrisByGroup = new HashMap<Uri, ArrayList<Uri>>();

    /**
     * Set on each loader creation so the next load selects the page for feedId or childFeedId
     * once, then cleared so later reloads keep the user's page.
     */
    private boolean awaitingInitialSelection = false;
    /**
     * Decided once in onCreate; it picks the loader id, the query and how pages are laid out.
     */
    private boolean showingChildFeed = false;

    private long childFeedId;
    private Uri selectedUri;
    /**
     * True between a start and a stop; while true, startSpeaking reuses the same speaker instead
     * of creating a new one.
     */
    private boolean speaking;
    private SpeakerCallback speaker;

    protected long groupId;
    private long feedId;

    public FeedPagerFragment() {
        super();
    }

    public static FeedPagerFragment createForFeed(long selectedFeedId) {
        FeedPagerFragment fragment = new FeedPagerFragment();
        Bundle args = new Bundle();
        args.putLong("KEY_SELECTED_FEED_ID", selectedFeedId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps to item 1 first, then to the page whose URI equals uri; if uri is not among the pages
     * the pager stays on item 1, and selectedUri is recorded either way.
     */
    private void selectPage(Uri uri, boolean smoothScroll) {

        viewPager.setCurrentItem(1);
        selectedUri = uri;
        for (int i = 0; i < pageUris.size(); i++) {
            if (uri.equals(pageUris.get(i)) && viewPager.getCurrentItem() != i) {
                viewPager.setCurrentItem(i, smoothScroll);
                break;
            }
        }
    }

    /**
     * Does nothing unless the fragment is visible, and expects a SpeakListFragment attached under
     * the speak_aloud_toolbar tag. The speaker is created and set only on the first start of a
     * session, while start runs every time.
     */
    private void startSpeaking() {
        if (!isVisible()) {
            return;
        }

        SpeakListFragment speakList = (SpeakListFragment) getFragmentManager().findFragmentByTag(
                getResources().getString(R.string.speak_aloud_toolbar));

        if (!speaking) {
            speaker = createSpeakerCallback();
            speakList.setSpeaker(speaker);
            speaking = true;
        }

        speakList.start();
    }

    /**
     * Detaches the current speaker and ends the session, so the next start builds a fresh callback
     * whose index begins again at -1.
     */
    private void stopSpeaking() {
        if (!speaking) {
            return;
        }

        if (speaker != null) {
            SpeakListFragment speakList = (SpeakListFragment) getFragmentManager().findFragmentByTag(
                    getResources().getString(R.string.speak_aloud_toolbar));

            speakList.removeSpeaker(speaker);
        }
        speaking = false;
    }


    /**
     * The callback walks the visible page's entries by index, starting at -1 so that the first
     * nextItem reads item 0. prepare must run before any step, because itemCount and the fallback
     * titles use what it captures. Besides item text, the step methods return the fixed strings
     * "The end", "skip" and "pause_tts".
     */
    private SpeakerCallback createSpeakerCallback() {
        return new SpeakerCallback() {
            private RecyclerView recyclerView;
            private int index = -1;
            private ArrayList<ArticleRecord> articles;

            // A page without a RecyclerView (the plain list theme's ListView) is read from the
            // snapshot taken in prepare.
            private int itemCount() {
                return recyclerView != null ? recyclerView.getAdapter().getItemCount() : articles.size();
            }

            // Out-of-range indices are ignored, such as -1 before the start or the item count
            // after the end. Only rows currently laid out are repainted, and none without a
            // RecyclerView.
            private void clearHighlight(int itemIndex) {
                if (recyclerView == null || itemIndex < 0 || itemIndex >= itemCount()) {
                    return;
                }

                View toView = recyclerView.getLayoutManager().findViewByPosition(itemIndex);

                if (toView != null) {
                    TextView titleView = toView.findViewById(android.R.id.text1);
                    Spannable toSpannableWrapper = Spannable.Factory.getInstance().newSpannable(titleView.getText());
                    BackgroundColorSpan toSpan = new BackgroundColorSpan(Color.TRANSPARENT);
                    toSpannableWrapper.setSpan(toSpan, 0, toSpannableWrapper.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(toSpannableWrapper);
                }
            }

            // When resumed, this returns the highlighted text. It returns null after scrolling if
            // the row is not laid out yet, so the caller can retry. When not resumed, or without
            // a RecyclerView, it falls back to the title from the snapshot taken in prepare.
            private CharSequence highlightItem(int newIndex) {
                // A laid-out row is scrolled to and painted with the theme's primary color; the
                // step methods clear the old index first, so only one row stays highlighted.
                if (isResumed() && recyclerView != null) {
                    View toView = recyclerView.getLayoutManager().findViewByPosition(newIndex);
                    if (toView == null) {
                        recyclerView.scrollToPosition(newIndex);
                        return null;
                    }

                    TextView titleView = toView.findViewById(android.R.id.text1);
                    recyclerView.scrollToPosition(newIndex);

                    Spannable highlighted = Spannable.Factory.getInstance().newSpannable(titleView.getText());
                    highlighted.setSpan(new BackgroundColorSpan(themePresenter.currentTheme().getColorTheme().getColorPrimary()), 0, highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(highlighted);
                    return titleView.getText();
                } else if (articles != null && articles.get(newIndex) != null) {
                    return articles.get(newIndex).title;
                } else {
                    return null;
                }
            }

            // Example: at index 0, newIndex is -1, so index becomes -1 and "The end" is returned.
            // If the row is not ready, index goes back to its old value and
            // ContentStartReachedEvent is posted.
            @Override
            public CharSequence previousItem() {
                clearHighlight(index);
                int newIndex = index - 1;

                if (newIndex < 0 || newIndex >= itemCount()) {
                    index = newIndex;
                    return "The end";
                }

                index = newIndex;
                CharSequence itemText = highlightItem(index);
                if (itemText == null) {
                    index++;
                    EventBusHelper.post(new ContentStartReachedEvent());
                    return "skip";
                }
                return itemText;
            }

            // Example with three items: at index 2, newIndex 3 is out of range, so index is left
            // at 3 and "The end" is returned. A null text while resumed restores the index and
            // posts ContentEndReachedEvent; while paused, the index stays advanced and "pause_tts"
            // is returned.
            @Override
            public CharSequence nextItem() {
                clearHighlight(index);
                int newIndex = index + 1;

                if (newIndex < 0 || newIndex >= itemCount()) {
                    index = newIndex;
                    return "The end";
                }

                index = newIndex;
                CharSequence itemText = highlightItem(index);
                if (itemText == null) {
                    if (isResumed()) {
                        index--;
                        EventBusHelper.post(new ContentEndReachedEvent());
                        return "skip";
                    } else {
                        return "pause_tts";
                    }
                }
                return itemText;
            }

            // Needs the current page's EntryListFragment to be attached with a view. It finds that
            // fragment by its pager tag, keeps its RecyclerView and copies its cursor rows.
            @Override
            public void prepare() {
                String tag = pageFragmentTag(viewPager.getId(), viewPager.getCurrentItem());
                EntryListFragment currentFragment = (EntryListFragment) getChildFragmentManager().findFragmentByTag(tag);
                recyclerView = currentFragment.getView().findViewById(R.id.recycler_view);
                articles = readEntries(currentFragment.getCursor());
            }

            // Clears any highlight and resets to before the first item; the entry snapshot is
            // kept.
            @Override
            public void release() {
                clearHighlight(index);
                index = -1;
                recyclerView = null;
            }
        };
    }

    /**
     * Returns null before any page exists, so onPageSelected then records null.
     */
    private Uri getSelectedUri() {
        if (pageUris.size() > 0) {
            return pageUris.get(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    /**
     * Matches the tag format FragmentPagerAdapter gives the fragments it adds, for example
     * "android:switcher:<pager id>:2" for the third page; prepare relies on it to find the current
     * page.
     */
    private String pageFragmentTag(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * The read methods index the projection from onCreateLoader: 0 _id, 1 url, 2 name, 3 isgroup,
     * 4 groupid. A null cursor gives -1.
     */
    private long readGroupId(Cursor feedRecords) {
        return feedRecords != null ? feedRecords.getLong(4) : -1;
    }

    private long readFeedId(Cursor feedRecords) {
        return feedRecords != null ? feedRecords.getLong(0) : -1;
    }

    /**
     * Uses name, falling back to url when name is null.
     */
    private String readTitle(Cursor feedRecords) {
        return feedRecords != null ? feedRecords.getString(feedRecords.isNull(2) ? 1 : 2) : null;
    }

    /**
     * A feed row counts as a group only when isgroup is exactly 1.
     */
    private boolean readIsGroup(Cursor feedRecords) {
        return feedRecords != null && feedRecords.getInt(3) == 1;
    }

    /**
     * For a child entry in the group already loaded, only the page changes. For another group,
     * groupId is updated and loader 2 restarted, and its new load selects the page for
     * childFeedId; the query still follows showingChildFeed, not the loader id. Other entries
     * store feedId and select the page directly.
     */
    public void showEntry(Uri uri, boolean switchChildFeed, long selectedFeedId, long selectedGroupId, boolean isChildEntry) {

        if (isChildEntry) {
            childFeedId = selectedFeedId;
            if (selectedGroupId == groupId) {
                selectPage(uri, true);
            } else {
                groupId = selectedGroupId;
                getActivity().getSupportLoaderManager().restartLoader(2, null, this);
            }
        } else {
            feedId = selectedFeedId;
            selectPage(uri, true);
        }
    }

    /**
     * Loader 1 serves top-level mode and loader 2 child mode; initLoader reuses an existing loader
     * and its data rather than querying again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!showingChildFeed) {
            getActivity().getSupportLoaderManager().initLoader(1, null, this);
        } else {
            getActivity().getSupportLoaderManager().initLoader(2, null, this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Missing keys read as 0, so a bundle from createForFeed has childFeedId 0 and stays in
     * top-level mode, while buildArguments with a positive child id switches to child mode.
     * Without arguments the fields keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            childFeedId = bundle.getLong("KEY_SELECTED_CHILD_FEED_ID");
            groupId = bundle.getLong("KEY_SELECTED_GROUP_ID");
            feedId = bundle.getLong("KEY_SELECTED_FEED_ID");
            if (childFeedId <= 0) {
                showingChildFeed = false;
            } else {
                showingChildFeed = true;
            }
        }
    }

    /**
     * Both queries return the feed columns plus three counts: unread entries of the row's feed,
     * unread entries overall and favorites. Child mode narrows the rows to one group.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        awaitingInitialSelection = true;
        CursorLoader cursorLoader = null;

        if (!showingChildFeed) {
            cursorLoader = new CursorLoader(getActivity(), RobotoFeedData.FeedColumns.GROUPED_FEEDS_CONTENT_URI_2, new String[]{"_id", "url", "name", "isgroup", "groupid", "faviconurl", "lastupdate", "error",
                    "(SELECT COUNT(*) FROM entries WHERE isread IS NULL AND feedid=feeds._id)",
                    "(SELECT COUNT(*) FROM entries WHERE isread IS NULL)",
                    "(SELECT COUNT(*) FROM entries WHERE favorite=1)"}, null, null, null);
        } else {
            // The child feed row is queried synchronously to find its group. If that row is
            // missing, the group from the arguments or the last showEntry is loaded.
            ContentResolver cResolver = getActivity().getContentResolver();

            Cursor childCursor = cResolver.query(RobotoFeedData.FeedColumns.CONTENT_URI(childFeedId), new String[] {"_id", "url", "name", "isgroup", "groupid"}, null, null, null);
            // Shadows the field: the group found here is used only for this query and is not
            // stored.
            long groupId = this.groupId;
            if (childCursor != null && childCursor.moveToFirst()) {
                groupId = readGroupId(childCursor);
            }

            cursorLoader = new CursorLoader(getActivity(), RobotoFeedData.FeedColumns.GROUPED_FEEDS_CONTENT_URI_2, new String[]{"_id", "url", "name", "isgroup", "groupid", "faviconurl", "lastupdate", "error",
                    "(SELECT COUNT(*) FROM entries WHERE isread IS NULL AND feedid=feeds._id)",
                    "(SELECT COUNT(*) FROM entries WHERE isread IS NULL)",
                    "(SELECT COUNT(*) FROM entries WHERE favorite=1)"}, "groupid=" + groupId, null, null);

            if (childCursor != null) {
                childCursor.close();
            }
        }

        if (cursorLoader != null) {
            // Content changes reload at most once a second.
            cursorLoader.setUpdateThrottle(DateUtils.SECOND_IN_MILLIS);
        }
        return cursorLoader;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ties the tabs to the pager, so tab titles come from FeedPagerAdapter.getPageTitle once
        // an adapter is set.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEvent(SpeakStartEvent event) {
        this.startSpeaking();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows the resumed state, so speech events reach only a resumed fragment;
        // setUserVisibleHint also registers it when it is shown.
        EventBusHelper.register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Returning false leaves every touch to the pager's own handling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        // Keeps selectedUri in step with swipes, so a later reload re-selects the page the user
        // last viewed.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentPosition != position) {
                    selectedUri = getSelectedUri();
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Unregistering is guarded because the bus may not hold this fragment at that point, for
        // example before the first resume.
        if (isVisibleToUser) {
            EventBusHelper.register(this);
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBusHelper.unregister(this);
            }
        }
    }

    /**
     * Copies every row into an ArticleRecord, finding columns by name; a null or empty cursor
     * gives an empty list. The cursor is left past its last row and is not closed.
     */
    public ArrayList<ArticleRecord> readEntries(Cursor cursor) {
        ArrayList<ArticleRecord> items = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ArticleRecord article = new ArticleRecord();
                article.title = cursor.getString(cursor.getColumnIndex("title"));
                article.id = cursor.getLong(cursor.getColumnIndex("date"));
                article.unread = cursor.isNull(cursor.getColumnIndex("isread"));
                article.status = cursor.getInt(cursor.getColumnIndex("favorite"));
                article.date = cursor.getLong(cursor.getColumnIndex("_id"));
                article.link = cursor.getString(cursor.getColumnIndex("link"));
                article.imageUrl = cursor.getString(cursor.getColumnIndex("imageurl"));

                items.add(article);
            } while (cursor.moveToNext());
        }
        return items;
    }

    public ViewPager getPager() {
        return this.viewPager;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Subscribe
    public void onEvent(SpeakStopEvent event) {
        if (speaking) {
            stopSpeaking();
        }
    }

    /**
     * Rebuilds the page list from scratch on every load, including throttled reloads after content
     * changes. Example in top-level mode with rows in this order: group G, feed A in no group,
     * feed B in G. The pages become [favorites, G, A], B's entries URI is listed under G's key,
     * and B still gets a title.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        pageUris.clear();
        pageTitles.clear();

        if (!showingChildFeed) {
            pageUris.add(RobotoFeedData.EntryColumns.FAVORITES_CONTENT_URI);
            pageTitles.put(RobotoFeedData.EntryColumns.FAVORITES_CONTENT_URI, getString(R.string.favorites));
        }

        ArrayList<Uri> childItems = null;

        if (cursor != null && cursor.moveToFirst()) {
            childUrisByGroup.clear();

            do {
                long feedId = readFeedId(cursor);

                Uri originalUri = RobotoFeedData.EntryColumns.ENTRIES_FOR_GROUP_CONTENT_URI(feedId);
                Uri resultUri = originalUri;

                if (!showingChildFeed) {
                    if (readIsGroup(cursor)) {
                        // It's a group: add it as its own page.
                        pageUris.add(resultUri);
                    } else {
                        resultUri = RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId);
                        if (cursor.isNull(4) || cursor.getInt(3) == 1) {
                            // Not in a group. Add to main list.
                            pageUris.add(resultUri);
                        } else {
                            // It's in a group. Record the child feed's entries
                            // URI under the parent group's entries URI.
                            originalUri = RobotoFeedData.EntryColumns.ENTRIES_FOR_GROUP_CONTENT_URI(readGroupId(cursor));

                            childItems = childUrisByGroup.get(originalUri);

                            if (childItems != null) {
                                childItems.add(resultUri);
                            } else {
                                childItems = new ArrayList<Uri>();
                                childItems.add(resultUri);
                                childUrisByGroup.put(originalUri, childItems);
                            }
                        }
                    }

                    String truncatedTitle = HtmlUtils.truncateAtWord(readTitle(cursor), 35);
                    pageTitles.put(resultUri, truncatedTitle);

                    // Select this item if it matches our selected feed ID.
                    if (awaitingInitialSelection && feedId == this.feedId) {
                        // In top-level mode the match is on any row id, so it can also select a
                        // group's page.
                        selectedUri = resultUri;
                        awaitingInitialSelection = false;
                    }
                } else {
                    // Child mode keeps every returned row as a page, a group row included if the
                    // query returns one, and records no children.
                    if (readIsGroup(cursor)) {
                        pageUris.add(resultUri);
                    } else {
                        resultUri = RobotoFeedData.EntryColumns.ENTRIES_FOR_FEED_CONTENT_URI(feedId);
                        pageUris.add(resultUri);

                        // Select this item if it matches our selected child feed
                        // ID.
                        if (awaitingInitialSelection && feedId == childFeedId) {
                            selectedUri = resultUri;
                            awaitingInitialSelection = false;
                        }
                    }

                    String truncatedTitle = HtmlUtils.truncateAtWord(readTitle(cursor), 35);
                    pageTitles.put(resultUri, truncatedTitle);
                }

            } while (cursor.moveToNext());
        }


        // A new adapter is built on each load so that the pager reads the rebuilt lists.
        FeedPagerAdapter adapter = new FeedPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // By default, index 1 is the first feed after favorites. With a single page, that page is
        // chosen and the feeds catalog is opened; with none (a group without feeds), only the
        // catalog is opened.
        if (selectedUri == null) {
            if (pageUris.size() > 1) {
                selectedUri = pageUris.get(1);
            } else {
                selectedUri = pageUris.isEmpty() ? null : pageUris.get(0);
                startActivity(new Intent(getContext(), FeedsCatalogActivity.class));
            }
        }
        // No smooth scrolling here, so the pager lands directly on the page.
        if (selectedUri != null) {
            selectPage(selectedUri, false);
        }
    }


    /**
     * Reads pageUris, pageTitles and childUrisByGroup from the outer fragment directly, so it
     * reflects whatever the last load built.
     */
    public class FeedPagerAdapter extends SimplePagerAdapter {
        public FeedPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return pageUris.size();
        }

        @Override
        public Fragment getItem(int position) {
            Uri uri = pageUris.get(position);
            // The second argument is true only for a page holding child feeds recorded in
            // top-level mode; the last argument is the position plus three.
            return EntryListFragment.newInstance(uri, childUrisByGroup.containsKey(uri), position + 3);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A URI without a stored title gives null.
            return pageTitles.get(pageUris.get(position));
        }
    }
}
