package com.syledor.tapatalkpro.util;

/**
 * The app's analytics wrapper. The app sends its events nowhere: every call is taken and dropped.
 */
public class TapatalkTracker {

	/** The analytics services an event is meant for. */
	public enum TrackerType {
		ALL, Flurry
	}

	private static final TapatalkTracker INSTANCE = new TapatalkTracker();

	public static TapatalkTracker getInstance() {
		return INSTANCE;
	}

	public static void init() {
	}

	public void trackEvent(Object... event) {
	}

	public void trackEventWithProperties(Object... event) {
	}

	public void track(Object... event) {
	}

	public void logEvent(Object... event) {
	}

	public void trackCardClick(Object... event) {
	}

	public void trackFeedItemClick(Object... event) {
	}

	public void trackUserProperties(Object... properties) {
	}
}
