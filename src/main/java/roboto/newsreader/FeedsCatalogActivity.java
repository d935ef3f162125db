/*
 * Lets the user add feeds to the local feed table. A feed is either picked in AddFeedsFragment,
 * which arrives as a FeedChosenEvent on the event bus, or found through a search dialog that runs
 * FeedSearchLoader and lists the hits in an AlertDialog. Both paths end in addFeedIfNew. It
 * normalizes the URL, refuses a duplicate with an error dialog, and otherwise inserts the row,
 * starts a refresh when the network allows it, and notifies the grouped feed URIs and
 * FeedRepository. A UrlChosenEvent instead closes the screen with result code 1 and the URL.
 * Otherwise closing reports 2 if a feed was added and RESULT_CANCELED if not. The bus subscription
 * lasts only from onResume to onPause.
 */
package roboto.newsreader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.screens.ConfirmDialog;
import core.common.events.ErrorMessage;
import core.common.events.EventBusHelper;

import com.brinozo.app.RobotoApplication;
import com.brinozo.ui.base.RobotoActivity;
import com.brinozo.ui.themes.ThemeViewManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.ralnenia.feedex.provider.RobotoFeedData;
import net.ralnenia.feedex.service.FetcherService;
import net.ralnenia.feedex.utils.PrefUtils;

import org.greenrobot.eventbus.Subscribe;

import roboto.newsreader.catalog.AddFeedsFragment;
import roboto.newsreader.catalog.FeedChosenEvent;
import roboto.newsreader.catalog.FeedRepository;
import roboto.newsreader.catalog.UrlChosenEvent;
import roboto.newsreader.fragment.SearchDialogFragment;

public class FeedsCatalogActivity extends RobotoActivity {

	/**
	 * Assigned in onCreate only when the layout has a toolbar; onResume resizes its text.
	 */
	private TextView titleView;
	/**
	 * Title and URL of the search result the user last tapped.
	 */
	private String feedTitle;
	private String feedUrl;
	/**
	 * Set by insertFeed and never cleared; finishWithResult reads it to choose the result code.
	 */
	private boolean feedAdded;

	private static final String logTag = FeedsCatalogActivity.class.getSimpleName();

	/**
	 * The progress dialog is closed in onLoadFinished, not here.
	 */
	private void searchFeeds(String queryText) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		pd.setCancelable(true);
		pd.setIndeterminate(true);
		pd.show();

		loadSearchResults(queryText, pd);
	}

	private void loadSearchResults(final String query, final ProgressDialog pd) {
		// restartLoader with the fixed id 1 replaces any earlier search, so only the newest query
		// delivers results. forceLoad at the end is what starts the work, because FeedSearchLoader
		// does not start loading on its own.
		getSupportLoaderManager().restartLoader(1,null,new LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>>() {
			@Override
			public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, Bundle args) {
				// The application context keeps the background loader from holding on to this
				// activity.
				return new FeedSearchLoader(getApplicationContext(), query);
			}

			@Override
			public void onLoadFinished(Loader<ArrayList<HashMap<String, String>>> loader, final ArrayList<HashMap<String, String>> list) {
				// The progress dialog is closed first, whatever the outcome.
				pd.cancel();
				// Null means the loader failed and gets a toast. An empty list shows a dialog
				// whose positive button reopens the search dialog.
				if (list != null) {
					if (list.isEmpty()) {
						final DialogInterface.OnClickListener noResultsDialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										dialog.cancel();
										showSearchDialog();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										dialog.cancel();
										break;
								}
							}
						};

						// Dialog
						AlertDialog.Builder builder = new AlertDialog.Builder(
								FeedsCatalogActivity.this);
						builder.setMessage(
								"Sorry, no results. Try different keywords").setPositiveButton("Yes", noResultsDialogClickListener)
								.setNegativeButton("No", noResultsDialogClickListener).show();

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								FeedsCatalogActivity.this);
						builder.setTitle(R.string.feed_results_title);

						// create the grid item mapping
						String[] from = new String[] {
								"title",
								"feedId",
								"website",
								"description"
						};

						// Paired with the keys above by position: title to text1, feedId to text2,
						// website to text3, description to text4.
						int[] to = new int[] { android.R.id.text1,
								android.R.id.text2,
								R.id.text3, R.id.text4 };

						// prepare the list of all records
						SimpleAdapter adapter = new SimpleAdapter(FeedsCatalogActivity.this, list, R.layout.item_search_result, from, to);

						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is the row index into the same list the adapter displays.
								feedTitle = list.get(which).get("title");
								feedUrl = list.get(which).get("feedId");
								if(feedUrl != null) {
									feedUrl = feedUrl.replace("FeedUrl: ", "");
                                }
								String feedName = feedTitle;
								//If feed is from feedburner, create a better feed title
								if(feedUrl.contains("feeds2.feedburner.com/")) {
									// For URLs that contain this host marker, the name becomes the
									// text after it, e.g. the marker followed by "SiteName" gives
									// "SiteName".
									int startIndex = feedUrl.indexOf("feeds2.feedburner.com/");
                                    String finalTitle = feedUrl.substring(startIndex + "feeds2.feedburner.com/".length());
                                    if(finalTitle != null)
                                        feedName = finalTitle;
								}

                                // The open-site dialog appears only when a new row was inserted.
                                // It receives feedUrl without the scheme that addFeedIfNew may
                                // prepend to its own copy.
                                if(addFeedIfNew(feedName, feedUrl)) {
                                    // offer to open the newly added site
                                    String message = "Site added successfully. Open it now?";
                                    SearchDialogFragment.newInstance(
                                            message,
                                            "Open",
                                            "Not now",
                                            feedUrl)
                                            .show(getSupportFragmentManager(), "Open Feed Dialog");
                                }
								dialog.dismiss();
							}
						});
						builder.show();

					}
				} else
					Toast.makeText(FeedsCatalogActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoaderReset(Loader<ArrayList<HashMap<String, String>>> loader) {
			}
		}).forceLoad();
	}

	private void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private boolean addFeedIfNew(String feedTitle, String aFeedUrl) {
		ContentResolver cr = getContentResolver();

		//Make a string for url query if it doesnt have http:// or https://
		if(!aFeedUrl.startsWith("http://") && !aFeedUrl.startsWith("https://"))
			aFeedUrl = "http://" + aFeedUrl;

		// Check if we have this feed already
		Cursor oldUrlCursor = cr.query(RobotoFeedData.FeedColumns.CONTENT_URI, null, "url=?", new String[] { aFeedUrl }, null);
		// moveToFirst is true exactly when at least one row matched; the cursor is closed before
		// any dialog is shown.
		boolean exists = oldUrlCursor.moveToFirst();
		oldUrlCursor.close();

		if (exists) {

			ConfirmDialog.newInstance(
					"Error",
					getString(R.string.error_add_feed_site_already_in_your_list),
					null,
					null).show(getSupportFragmentManager(), "Error Dialog");
			return false;
		}
		return insertFeed(feedTitle, aFeedUrl);
	}

	/**
	 * The slide-out animation is applied right after finish so it replaces the default exit
	 * transition.
	 */
	private void finishWithResult() {
		// Tell the caller whether a feed was added,
		// else just do a normal back navigation.
		if(feedAdded) {
			setResult(2);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
		overridePendingTransition(R.anim.keep_still, R.anim.abc_slide_out_bottom);
	}

	private void hideKeyboard(View view) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The keyboard is forced up before the dialog opens, and both buttons hide it again.
	 */
	private void showSearchDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_search_feed, null);
		final EditText searchText = layout.findViewById(R.id.searchText);
		final RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);

		searchText.requestFocus();
		showKeyboard();

		new AlertDialog.Builder(this)
				.setIcon(R.drawable.action_search)
				.setTitle(R.string.feed_search).setView(layout)
				.setPositiveButton(android.R.string.search_go, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Clicked on Search button
						hideKeyboard(searchText);
						// Empty text does nothing and closes the dialog.
						if (searchText.getText().length() > 0) {
							String queryText = searchText.getText().toString();
							//Check what query type is requested
							int selectedId = radioGroup.getCheckedRadioButtonId();
							// A web search sends the text unchanged; if no radio button is
							// checked, no search runs.
							switch (selectedId) {
								case R.id.byWebSearch: //Normal web search query
									searchFeeds(queryText);
									break;
								case R.id.byTopic: //Search news articles on the topic
									// The text gets a "#" prefix and a fixed suffix. For
									// example, "mars" becomes "#mars" followed by the suffix.
									queryText = "#" + queryText + " google news";
									searchFeeds(queryText);
									break;
							}
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideKeyboard(searchText);
					}
				})
				.show();
	}

	/**
	 * Back first pops the fragment back stack and restores the close icon; only when the stack is
	 * empty does the activity finish with its result.
	 */
	private void handleBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();
		if ( count > 0 ) {
			getSupportFragmentManager().popBackStack();
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		} else {
			finishWithResult();
		}
	}

	// Check network status for optional refresh
	private boolean checkNetworkForRefresh() {
		// Returns false and posts an ErrorMessage when there is no connected network, or when the
		// wifi-only setting is on and the active network is not wifi. This only decides whether a
		// refresh starts, never whether the feed is inserted.
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
			EventBusHelper.post(new ErrorMessage(getString(R.string.error_device_not_connected_to_internet)));
			return false;
		} else {
			if (PrefUtils.getBoolean("refreshwifionly.enabled", false) && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				EventBusHelper.post(new ErrorMessage("News download skipped. Device not on WiFi. Change this in App Settings."));
				return false;
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		handleBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feeds_catalog);

		Toolbar toolbar = findViewById(R.id.toolbar);
		// Without a toolbar in the layout, the title view and navigation listener are never set
		// up.
		if(toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);

			//Title
			titleView = toolbar.findViewById(R.id.title);
			titleView.setText(R.string.title_add_sites_to_read);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBackPressed();
				}
			});
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		AddFeedsFragment fragment = new AddFeedsFragment();
		transaction.add(R.id.fragment_container,fragment,"AddFeedsFragmentTag");
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// The result of super decides whether the menu is shown.
		inflater.inflate(R.menu.feeds_catalog, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	@Subscribe
	public void onEvent(FeedChosenEvent event) {
		// The return value is not used; a duplicate still shows the error dialog from
		// addFeedIfNew.
		addFeedIfNew(event.getTitle(),event.getUrl());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int choice = item.getItemId();
		switch (choice) {
			case android.R.id.home:
				finishWithResult();
				return (true);

			// After opening the dialog this falls through to super.onOptionsItemSelected.
			case R.id.menu_search_feeds:
				showSearchDialog();
				break;
		}
		return (super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBusHelper.unregister(this);
	}

	@Override
	protected void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        ThemeViewManager tvm = new ThemeViewManager();
        float defaultFontSize = tvm.currentTheme().getFont().getDefaultSize();
        // The title is 1.4 times the theme's default size, e.g. 16 becomes 22.4.
        titleView.setTextSize(defaultFontSize * 1.4f);
    }

	// Add a feed to the database
	public boolean insertFeed(String argFeedTitle, String argFeedUrl) {
		// The new row gets the URL, the name, a cleared error and retrievefulltext 1. The second
		// path segment of the returned Uri is taken as the new feed's id, both for the refresh
		// extra and for the log text. The method returns true on every path.
		ContentResolver cr = getContentResolver();
		final ContentValues values = new ContentValues();
        values.put("url", argFeedUrl);
        values.putNull("error");
        values.put("name", argFeedTitle);
        values.put("retrievefulltext",1);
		Uri newFeedUri = cr.insert(RobotoFeedData.FeedColumns.CONTENT_URI, values);
		if (checkNetworkForRefresh()) {
			Context context = RobotoApplication.getContext();
			Intent intent = new Intent(context, FetcherService.class).setAction("net.ralnenia.feedex.REFRESH");
			intent.putExtra("feedid", newFeedUri.getPathSegments().get(1));
			startService(intent);
		}
        String logMessage = "inserted new feed and notifying change for feedId = " + newFeedUri.getPathSegments().get(1);

        // Notify clients about the new feed
        cr.notifyChange(RobotoFeedData.FeedColumns.GROUPS_CONTENT_URI, null);
        // Notifying the group and grouped-feed URIs makes observers of those lists reload and show
        // the new feed.
        cr.notifyChange(RobotoFeedData.FeedColumns.GROUPED_FEEDS_CONTENT_URI, null);
        cr.notifyChange(RobotoFeedData.FeedColumns.GROUPED_FEEDS_CONTENT_URI_2, null);

        // The repository is told about the new feed by its URL, not its row id.
        FeedRepository.getInstance().onFeedAdded(argFeedUrl);
        feedAdded = true;
		return true;
	}

	@Subscribe
	public void onEvent(UrlChosenEvent event) {
		// The chosen URL goes back under "KEY_ITEM_URL" with result code 1, whatever feedAdded
		// holds.
		Intent intent = new Intent();
		intent.putExtra("KEY_ITEM_URL",event.getUrl());
		setResult(1, intent);
		finish();

		overridePendingTransition(R.anim.keep_still, R.anim.exit_to_left);
	}
}
