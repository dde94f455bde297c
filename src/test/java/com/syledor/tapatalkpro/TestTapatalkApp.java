package com.syledor.tapatalkpro;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it for each test (it picks up Test + the application's name): each test
 * gets a fresh event bus, so screens left open by an earlier test, or a main-thread delivery that the
 * looper reset between tests dropped, do not carry over.
 */
public class TestTapatalkApp extends TapatalkApp {
    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
