package com.syledor.tapatalkpro;

import android.app.Application;

/**
 * The application: keeps the one instance that the code reaches through getInstance().
 */
public class TapatalkApp extends Application {
	private static TapatalkApp instance;

	public static TapatalkApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
