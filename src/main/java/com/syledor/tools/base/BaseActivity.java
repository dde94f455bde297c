package com.syledor.tools.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import rx.subjects.BehaviorSubject;

/**
 * Base of the app's screens: an AppCompat activity whose action bar is the layout's toolbar, whose
 * up button goes back, and whose lifecycle ends the Rx streams bound to it.
 */
public class BaseActivity extends AppCompatActivity {
	/**
	 * Holds the last event, so a stream bound late still knows the current stage.
	 */
	private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

	/** Makes the view the action bar when it is a Toolbar. */
	public void setToolbar(View toolbar) {
		// Any other view, or null, leaves the action bar unchanged.
		if (toolbar instanceof Toolbar) {
			setSupportActionBar((Toolbar) toolbar);
		}
	}

	/** Shows the drawable as the action bar's up button. */
	public void setBackIcon(int drawableId) {
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar nothing changes, so call this after setToolbar.
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(drawableId);
		}
	}

	/** Lays the list out as a vertical list. */
	public void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	}

	/**
	 * Use as compose(bindToLifecycle()): the stream ends at the event opposite to the one current
	 * at subscription, e.g. subscribed after onResume it ends at onPause.
	 */
	public final <T> LifecycleTransformer<T> bindToLifecycle() {
		return RxLifecycleAndroid.bindActivity(lifecycleSubject);
	}

	/** The up button does what the back key does. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			// Consumed here, so no other handler sees the up press.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent after super, so streams see the stage only once it is done.
		lifecycleSubject.onNext(ActivityEvent.CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycleSubject.onNext(ActivityEvent.START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleSubject.onNext(ActivityEvent.RESUME);
	}

	@Override
	protected void onPause() {
		// Sent before super, so bound streams end before the pause runs.
		lifecycleSubject.onNext(ActivityEvent.PAUSE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		lifecycleSubject.onNext(ActivityEvent.STOP);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// This is the last event; streams bound at create end here.
		lifecycleSubject.onNext(ActivityEvent.DESTROY);
		super.onDestroy();
	}
}
