/*
 * Hosts the feed-editing fragment and tells the launching screen whether any feed was edited. The
 * edit mode comes from the launching intent (default 1) and is passed to the fragment. While
 * resumed, the activity listens on the event bus for FeedsEditedEvent, which sets a flag.
 * applyResult turns that flag into RESULT_OK or RESULT_CANCELED before the back key or the toolbar
 * arrow closes the screen.
 */
package roboto.newsreader;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.common.events.EventBusHelper;

import com.brinozo.ui.base.RobotoActivity;

import org.greenrobot.eventbus.Subscribe;

import roboto.newsreader.fragment.EditFeedsFragment;

public class EditMyFeedsListActivity extends RobotoActivity {

	private Toolbar toolbar;
	/**
	 * Once set, this stays true for the life of the activity.
	 */
	private boolean feedsGotEdited;

	/**
	 * Must run before finish or super.onBackPressed so the chosen result is delivered with the
	 * closing activity.
	 */
	private void applyResult() {
		if(feedsGotEdited) {
			this.setResult(RESULT_OK);
		} else
			this.setResult(RESULT_CANCELED);
	}

	@Override
	public void onBackPressed() {
		applyResult();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_my_feeds_list);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyResult();
				EditMyFeedsListActivity.this.finish();
			}
		});

		// The same mode value is read by the fragment through newInstance.
		int editMode = getIntent().getIntExtra(EditFeedsFragment.EXTRA_MODE, 1);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, EditFeedsFragment.newInstance(editMode), "TAG_EDIT_FEEDS_FRAGMENT");
		transaction.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		toolbar = null;
	}

	@Subscribe
	public void onEvent(FeedsEditedEvent ignored) {
		feedsGotEdited = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home item finishes without calling applyResult.
				finish();
				return (true);
			default:
				return (false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registration only lasts from onResume to onPause, so edit events posted while paused do
		// not set the flag.
		EventBusHelper.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBusHelper.register(this);
	}
}
