package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.tapatalk.adkgamerscom.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The way a user goes from the launcher: the stand-in server's seed, the home, the Me tab's log-in; what is shown. */
public final class FromStart {
    private FromStart() {}

    /** Starts the stand-in server with its seed and the launcher's activity; the first start's guide is skipped. */
    public static AccountEntryActivity launch() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        AccountEntryActivity home = (AccountEntryActivity) Robolectric.buildActivity(AccountEntryActivity.class, launch).setup().get();
        // the welcome guide's Skip leads back to this home
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** Launches the app and logs in on the Me tab's sign-in card; gives the home that the log-in opens, once started. */
    public static AccountEntryActivity logIn(String email, String password) throws Exception {
        return logIn(launch(), email, password);
    }

    /** Logs in from the given home's Me tab: "Already have an account? Log in", the e-mail and password, submit. */
    public static AccountEntryActivity logIn(AccountEntryActivity home, String email, String password) throws Exception {
        selectTab(home, AccountEntryActivity.TAB_ME);
        RecyclerView list = home.findViewById(R.id.profile_listview);
        // A list has row views only after layout, so without it the sign-in card would never be
        // found.
        layout(list);
        click(list, home.getString(R.string.silenttidcard_login));
        final ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) join.findViewById(R.id.ob_login_username_et)).setText(email);
        ((TextView) join.findViewById(R.id.ob_login_password_et)).setText(password);
        join.findViewById(R.id.ob_login_begin_button).performClick();
        // An array lets the lambda keep the intent it saw.
        final Intent[] next = new Intent[1];
        // The log-in answers asynchronously, so this polls until the join screen starts the next
        // activity.
        idleUntil(() -> (next[0] = shadowOf(join).getNextStartedActivity()) != null);
        // the home's start is over once the account's info is in from the directory (its tabs sync with it)
        final AccountEntryActivity signedIn = Robolectric.buildActivity(AccountEntryActivity.class, next[0]).setup().get();
        idleUntil(() -> signedIn.accountInfoLoaded);
        return signedIn;
    }

    /** The Forums tab's ADK Gamers: the forum container that opens. */
    public static SlidingMenuActivity openForum(AccountEntryActivity home) throws Exception {
        selectTab(home, AccountEntryActivity.TAB_FORUMS);
        View list = home.findViewById(R.id.account_list_lv);
        layout(list);
        click(list, "ADK Gamers");
        return Robolectric.buildActivity(SlidingMenuActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Signs in to the forum as its container offers: the menu's Home, its cover card's log in, the name and password, Submit; gives the dialog's texts. */
    public static List<String> forumSignIn(final SlidingMenuActivity forum, String user, String password) throws Exception {
        // The menu's items exist only once the forum's pages are made.
        idleUntil(() -> !forum.getPages().isEmpty());
        ListView menu = forum.findViewById(R.id.sliding_menu_list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Every item titled Home is clicked; no row view is needed, so null is passed.
            if ("Home".equals(menu.getItemAtPosition(i))) menu.performItemClick(null, i, i);
        }
        // This waits for the cover card's log in, which appears only after Home is picked.
        idleUntil(() -> forum.findViewById(R.id.log_in) != null);
        forum.findViewById(R.id.log_in).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The texts are read before typing, so they show the dialog as it first appeared.
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // The dialog's view holds the name field first, then the password field.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(user);
        ((EditText) fields.getChildAt(1)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shown;
    }

    /** The forum opened from the Forums tab and signed in to from its container, once its tabs are made again for the user. */
    public static SlidingMenuActivity signedInForum(AccountEntryActivity home, String user, String password) throws Exception {
        final SlidingMenuActivity forum = openForum(home);
        idleUntil(() -> !forum.getPages().isEmpty());
        final ViewPager pager = forum.findViewById(R.id.sliding_menu_pager);
        // The adapter is compared by identity: sign-in installs a new one when the tabs are made
        // again.
        final Object guestTabs = pager.getAdapter();
        forumSignIn(forum, user, password);
        idleUntil(() -> pager.getAdapter() != guestTabs);
        return forum;
    }

    /** Selects a home tab as a tap on it does. */
    public static void selectTab(AccountEntryActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out in the 320×470 window, so that its shown rows exist as views. */
    public static void layout(View view) {
        // EXACTLY fixes the size at 320×470, so views are made only for rows that fit in 470 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** Texts shown in the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Taps the shown TextView with this text under the view (or, when it is not clickable, the nearest clickable parent),
     * once it shows (at most 10 s).
     */
    public static void click(View root, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        View found;
        // Rows may show up only after a reply, so each pass idles the main looper before looking
        // again.
        while ((found = find(root, text)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (found == null) throw new AssertionError("\"" + text + "\" is not shown in " + texts(root));
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView with this text under the view, or null. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The search is depth first in layout order, and the first match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until done is true (at most 10 s), as the forum tests' StandInSession does. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        StandInSession.idleUntil(done);
    }
}
