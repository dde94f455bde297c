package com.syledor.tapatalkpro.directory.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The stand-in server signed in as kira (501), and waits for what the lists show. */
final class SearchTest {

    private SearchTest() {
    }

    /**
     * reset clears what earlier tests changed on the server. The same token goes on server account
     * 0 and into the session, so the session's requests are matched to that account.
     */
    static void signInAsKira() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira")
                .put("token", "t-501"), true);
    }

    /** Runs the main looper until done is true (at most 10 s). */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // The 20 ms sleep lets work off the main thread post its results before each idle.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not shown within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts shown in the view and its children, laid out as a 320×470 window would. */
    static List<String> texts(View view) {
        // A RecyclerView only has child views for rows that were laid out. A 4000 px height lays
        // out far more rows than a screen would.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 4000);
        }
        List<String> out = new ArrayList<>();
        // Views that are not VISIBLE add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The row of the list that is a text showing this (a tag, not a subforum line inside a forum's row). */
    static View row(View list, String text) {
        // Called only for its layout side effect, so the list's children exist.
        texts(list);
        // Only direct children are checked, so the same text nested inside a forum's row never
        // matches.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View child = ((ViewGroup) list).getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
        }
        return null;
    }

    /** The first view under root showing this text. */
    static View find(View root, String text) {
        // Depth-first: the first match in child order wins. A RecyclerView is laid out before its
        // children are searched.
        if (root instanceof RecyclerView) texts(root);
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
