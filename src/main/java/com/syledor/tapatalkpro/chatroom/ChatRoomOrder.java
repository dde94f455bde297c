package com.syledor.tapatalkpro.chatroom;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FavItem;
import com.syledor.tapatalkpro.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The order of the followed forums, tags and chat rooms in the forums tab, by order key, kept in
 * the app's preferences ("key1,key2,...").
 */
public final class ChatRoomOrder {
    private static final String PREF_ORDER = "follow_order";

    /**
     * Maps each key to its place and stays null until first read. save() has no lock of its own
     * and is called only from the synchronized methods.
     */
    private static HashMap<String, Integer> order;

    private ChatRoomOrder() {
    }

    private static synchronized HashMap<String, Integer> order() {
        if (order == null) {
            refreshOrder(TapatalkApp.getInstance());
        }
        return order;
    }

    /** Reads the saved order again. */
    public static synchronized void refreshOrder(Context context) {
        // Places follow the saved string: "a,b,c" gives a=0, b=1, c=2. A repeated key keeps its
        // last index. The length check keeps an empty pref from storing an empty key.
        order = new HashMap<String, Integer>();
        String saved = PrefsUtil.getPrefs(context).getString(PREF_ORDER, "");
        if (saved.length() > 0) {
            String[] keys = saved.split(",");
            for (int i = 0; i < keys.length; i++) {
                order.put(keys[i], i);
            }
        }
    }

    /** The item's place, or defaultOrder when it has none. */
    public static synchronized int getOrder(String key, int defaultOrder) {
        Integer index = order().get(key);
        return index == null ? defaultOrder : index;
    }

    /** Takes the items' places from their order in the list (not saved yet). */
    public static synchronized void updateOrder(List<? extends FavItem> items) {
        // Keys missing from the list lose their place, and a key listed twice keeps its later
        // index.
        order().clear();
        for (int i = 0; i < items.size(); i++) {
            order.put(items.get(i).getOrderKey(), i);
        }
    }

    public static synchronized void removeOrder(String key) {
        // Saves at once and leaves a gap in the places. The save sorts by place, so the relative
        // order still holds.
        order().remove(key);
        save();
    }

    /** Saves the list's order. */
    public static synchronized void saveLocalOrder(List<? extends FavItem> items) {
        updateOrder(items);
        save();
    }

    private static void save() {
        ArrayList<String> keys = new ArrayList<String>(order.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Places are list indexes, so this difference cannot overflow.
                return order.get(a) - order.get(b);
            }
        });
        StringBuilder saved = new StringBuilder();
        for (String key : keys) {
            saved.append(saved.length() == 0 ? "" : ",").append(key);
        }
        PrefsUtil.getPrefs(TapatalkApp.getInstance()).edit().putString(PREF_ORDER, saved.toString()).apply();
    }
}
