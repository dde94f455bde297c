package com.syledor.tools.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syledor.tapatalkpro.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that closes on a rightward swipe: the touches it hands to getGestureDetector() go back
 * when they fling mostly to the right.
 */
public class TKBaseActivity extends BaseActivity {
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the bus never keeps a reference to a
		// destroyed screen.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** The app's events while the screen lives, on the main thread; screens override it to react. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessage event) {
	}

	public GestureDetector getGestureDetector() {
		// Built on first use and then shared by every caller for the life of the screen.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
					// Either event may be null; such a fling is ignored rather than measured.
					if (down == null || up == null) {
						return false;
					}
					float dx = up.getRawX() - down.getRawX();
					float dy = up.getRawY() - down.getRawY();
					// A swipe of at least a quarter of the screen width, more sideways than up or down.
					if (dx > getResources().getDisplayMetrics().widthPixels / 4f && dx > Math.abs(dy) * 2) {
						// On a 1080 px wide screen, dx 300 and dy 100 goes back (300 > 270 and 300
						// > 200).
						onBackPressed();
						return true;
					}
					return false;
				}
			});
		}
		return gestureDetector;
	}
}
