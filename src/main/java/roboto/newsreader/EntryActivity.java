package roboto.newsreader;

import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.screens.SystemBarsController;

import com.brinozo.ui.base.RobotoActivity;

import java.util.ArrayList;

import net.ralnenia.feedex.provider.RobotoFeedData;
import net.ralnenia.feedex.service.DownloadFeedsJob;

import roboto.newsreader.fragment.EntryFragment;
import roboto.newsreader.fragment.EntryListFragment;

/**
 * The reader: the entries of the list the opened entry came from, one EntryFragment a page,
 * starting at the opened one. The pager adapter hands each page the user-visible hint, by which
 * the shown entry is marked read.
 */
public class EntryActivity extends RobotoActivity implements SystemBarsController {

    private final ArrayList<Long> entryIds = new ArrayList<Long>();
    private Uri listUri;
    private ViewPager pager;

    /**
     * Hides the full-text progress (R.id.activity_bar, shown by EntryFragment) once the shown
     * entry no longer waits for its article.
     */
    private final ContentObserver mobilizeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (DownloadFeedsJob.getMobilizingTaskId(entryIds.get(pager.getCurrentItem())) == -1) {
                findViewById(R.id.activity_bar).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Uri entryUri = getIntent().getData();
        long entryId = Long.parseLong(entryUri.getLastPathSegment());
        listUri = RobotoFeedData.EntryColumns.PARENT_URI(entryUri.getPath());

        Cursor cursor = getContentResolver().query(listUri, new String[]{"_id"}, null, null, EntryListFragment.SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                entryIds.add(cursor.getLong(0));
            }
            cursor.close();
        }
        // An entry no longer in its list (e.g. just unstarred in the favorites) is still shown.
        if (!entryIds.contains(entryId)) {
            entryIds.add(0, entryId);
        }

        pager = findViewById(R.id.entry_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return EntryFragment.newInstance(ContentUris.withAppendedId(listUri, entryIds.get(position)));
            }

            @Override
            public int getCount() {
                return entryIds.size();
            }
        });
        pager.setCurrentItem(entryIds.indexOf(entryId), false);
        getContentResolver().registerContentObserver(RobotoFeedData.EntryColumns.CONTENT_URI, true, mobilizeObserver);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mobilizeObserver);
        super.onDestroy();
    }

    /**
     * The reader's menu is the shown page's own (EntryFragment adds it).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
