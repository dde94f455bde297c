package com.syledor.tapatalkpro.util;

/**
 * The app's analytics wrapper. The app sends its events nowhere: every call is taken and dropped.
 * The calls are static; callers reach them through getInstance() or the class alike.
 */
public class TapatalkTracker {

	/** The analytics services an event is meant for. */
	public enum TrackerType {
		ALL, Flurry
	}

	/**
	 * Created eagerly. It holds no state, since every method is static.
	 */
	private static final TapatalkTracker INSTANCE = new TapatalkTracker();

	public static TapatalkTracker getInstance() {
		return INSTANCE;
	}

	public static void init() {
	}

	/**
	 * Varargs take any arguments, so call sites of every shape compile. All these methods return
	 * at once.
	 */
	public static void trackEvent(Object... event) {
	}

	public static void trackEventWithProperties(Object... event) {
	}

	public static void track(Object... event) {
	}

	public static void logEvent(Object... event) {
	}

	public static void trackCardClick(Object... event) {
	}

	public static void trackFeedItemClick(Object... event) {
	}

	public static void trackUserProperties(Object... properties) {
	}

	public static void trackEventWithProperty(Object... event) {
	}

	public static void trackSignResult(Object... result) {
	}
}
