package com.syledor.tapatalkpro.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.FromStart;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.onboarding.welcome.ObWelcomeGuideActivity;
import com.syledor.tapatalkpro.onboarding.welcome.WelcomeStartFragment;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.tapatalk.adkgamerscom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OnboardingFlowTest {

    @Before
    public void startServer() throws Exception {
        // Without this reset, a tag list preloaded by an earlier test would already be non-null,
        // and the home test's wait would pass at once.
        StandInServer.start();
        StandInServer.reset();
        UserSession.getInstance().signOut();
        ObChooseActivity.preloadedTags = null;
    }

    /**
     * Checks the condition before each sleep, so a condition that already holds returns at once.
     * Otherwise it sleeps 20 ms and idles the main looper so posted reply callbacks run, failing
     * after 10 seconds.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * taken only once. The activity is then built through its whole lifecycle from that same
     * intent, so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void signedOutHomeStartsOnboardingAndPicksAreTheDirectorysTags() throws Exception {
        // A signed-out launch shows the welcome start fragment. The wait relies on opening home to
        // fill the static preloadedTags, which @Before set to null.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WelcomeStartFragment);
        idleUntil(() -> ObChooseActivity.preloadedTags != null);
        home.findViewById(R.id.ob_welcome_start_lay).performClick();
        ObChooseActivity choose = next(home, ObChooseActivity.class);
        // header, the seed's two tags, footer
        assertEquals(4, choose.adapter.getItemCount());
        // Position 0 is the header, so the first seeded tag sits at 1.
        assertEquals("minecraft", ((InterestTag) choose.adapter.getItem(1)).getTag());
    }

    @Test
    public void searchReturnsTheTagsPicked() throws Exception {
        // Opens search with an empty list of already chosen tags under interest_tags.
        Intent intent = new Intent().putExtra("interest_tags", new ArrayList<InterestTag>());
        ObSearchTagActivity search = Robolectric.buildActivity(ObSearchTagActivity.class, intent).setup().get();
        FlowLayout results = search.findViewById(R.id.ob_search_tag_flowLayout);
        ((EditText) search.findViewById(R.id.search_view)).setText("surv");
        // The wait ends as soon as any result view is added. Exactly one seeded tag matches the
        // prefix "surv".
        idleUntil(() -> results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        // Tapping the result picks it, and done finishes with RESULT_OK and the picks wrapped in
        // an InterestTag.Wrapper under tags.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.ob_search_done));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        InterestTag.Wrapper picked = (InterestTag.Wrapper) shadowOf(search).getResultIntent().getSerializableExtra("tags");
        assertEquals("survival", picked.getTags().get(0).getTag());
    }

    @Test
    public void searchWithNoMatchShowsNoDataAndDoneStaysOpen() throws Exception {
        Intent intent = new Intent().putExtra("interest_tags", new ArrayList<InterestTag>());
        ObSearchTagActivity search = Robolectric.buildActivity(ObSearchTagActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_view)).setText("zzz");
        // With no match the no-data view is shown, and pressing done with nothing picked leaves
        // the activity open.
        idleUntil(() -> search.findViewById(R.id.ob_search_no_data).isShown());
        search.onOptionsItemSelected(new RoboMenuItem(R.id.ob_search_done));
        assertTrue(!search.isFinishing());
    }

    @Test
    public void pickedTagLeadsToItsForumThenItsPeopleThenTheJoinScreen() throws Exception {
        ObChooseActivity choose = Robolectric.buildActivity(ObChooseActivity.class).setup().get();
        // A count of 4 means the header, both seeded tags and the footer have loaded.
        idleUntil(() -> choose.adapter.getItemCount() == 4);
        // Adds the tag through the adapter and calls onAdd by hand, not by tapping a view, so next
        // acts on one chosen tag.
        choose.adapter.addTag((InterestTag) choose.adapter.getItem(1), false);
        choose.onAdd(choose.adapter);
        choose.findViewById(R.id.ob_choose_next_btn).performClick();
        // Next starts the forum screen only after a reply. peekNextStartedActivity leaves the
        // intent queued so that next() can still take it.
        idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        ObSingleForumActivity single = next(choose, ObSingleForumActivity.class);
        // The chosen tag leads to the seeded forum for it.
        assertEquals("ADK Gamers", single.forum.getName());
        single.findViewById(R.id.ob_single_forum_next_btn).performClick();
        idleUntil(() -> shadowOf(single).peekNextStartedActivity() != null);
        ObRecommendPeopleActivity people = next(single, ObRecommendPeopleActivity.class);
        // kira and tomas have accounts and are picked first
        assertEquals(2, people.peopleAdapter.getSelectedUsers().size());
        people.findViewById(R.id.ob_recommend_people_next_btn).performClick();
        // The join screen is told to end onboarding. OnboardingHelper now holds the picks as
        // strings: the tag name, the subforum id and the followees joined by commas, so two picks
        // split into two parts.
        Intent join = shadowOf(people).getNextStartedActivity();
        assertEquals(ObJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("end_onboarding", join.getStringExtra("function"));
        assertEquals("minecraft", OnboardingHelper.getSelectedTags());
        assertEquals("1001", OnboardingHelper.getSelectedSubforums());
        assertEquals(2, OnboardingHelper.getSelectedFollowees().split(",").length);
    }

    @Test
    public void theSignUpAtTheOnboardingsEndFollowsThePickedForum() throws Exception {
        // Follows the same path as the test above, but clicks visible labels through FromStart and
        // ends with a real sign-up.
        AccountEntryActivity home = FromStart.launch();
        FromStart.click(home.getWindow().getDecorView(), "Get started");
        ObChooseActivity choose = next(home, ObChooseActivity.class);
        idleUntil(() -> FromStart.find(choose.getWindow().getDecorView(), "Minecraft") != null);
        FromStart.click(choose.getWindow().getDecorView(), "Minecraft");
        FromStart.click(choose.getWindow().getDecorView(), "Next");
        idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        ObSingleForumActivity single = next(choose, ObSingleForumActivity.class);
        assertTrue(FromStart.texts(single).contains("ADK Gamers"));
        FromStart.click(single.getWindow().getDecorView(), "Next");
        idleUntil(() -> shadowOf(single).peekNextStartedActivity() != null);
        ObRecommendPeopleActivity people = next(single, ObRecommendPeopleActivity.class);
        FromStart.click(people.getWindow().getDecorView(), "Next");
        ObJoinActivity join = next(people, ObJoinActivity.class);
        // The email is validated explicitly, and the begin button stays disabled until the inputs
        // pass, so the test waits for it to become enabled.
        AutoValidateEditText email = join.findViewById(R.id.ob_login_username_et);
        email.setText("lena@mail.example");
        email.validate(true);
        ((EditText) join.findViewById(R.id.ob_login_password_et)).setText("lena-pass");
        idleUntil(() -> join.findViewById(R.id.ob_login_begin_button).isEnabled());
        join.findViewById(R.id.ob_login_begin_button).performClick();
        // After sign-up the avatar screen follows, and its button returns to home once its reply
        // arrives.
        Activity avatar = next(join, ObUploadAvatarActivity.class);
        avatar.findViewById(R.id.onboarding_avatar_btn).performClick();
        idleUntil(() -> shadowOf(avatar).peekNextStartedActivity() != null);
        AccountEntryActivity signedUp = next(avatar, AccountEntryActivity.class);
        FromStart.selectTab(signedUp, AccountEntryActivity.TAB_FORUMS);
        View forums = signedUp.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // FromStart.layout is called on every poll before the texts are read, because the forum
        // list fills only after a late reply.
        idleUntil(() -> {
            FromStart.layout(forums);
            return FromStart.texts(forums).contains("ADK Gamers");
        });
        // Checks that the empty-list text is gone, not only that the forum name is present.
        assertFalse(FromStart.texts(forums).contains("You follow no forums yet."));
    }

    @Test
    public void skippingPeopleSavesNoFollowees() throws Exception {
        // Empty interest tags, followed forums and recommended people leave nothing to show, so
        // the no-data view appears.
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        Intent intent = new Intent().putExtra("interest_tags", new ArrayList<InterestTag>())
                .putExtra("following_forums", forums).putExtra("recommend_people", new HashMap<String, ArrayList<Object>>());
        ObRecommendPeopleActivity people = Robolectric.buildActivity(ObRecommendPeopleActivity.class, intent).setup().get();
        idleUntil(() -> people.findViewById(R.id.ob_recommend_people_nodata).isShown());
        // Choosing this menu item, passed by its numeric id, goes on to join without selecting
        // anyone, so the saved followees are the empty string.
        people.onOptionsItemSelected(new RoboMenuItem(4352));
        assertEquals(ObJoinActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", OnboardingHelper.getSelectedFollowees());
    }

    @Test
    public void firstLaunchShowsTheGuideWhichEndsAtHomeAndTheTourPagesAdvance() throws Exception {
        // The first home built from the launch intent opens the welcome guide. A second home built
        // from the same intent starts nothing, so the first run is remembered between activities.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AccountEntryActivity first = Robolectric.buildActivity(AccountEntryActivity.class, launch).setup().get();
        ObWelcomeGuideActivity guide = next(first, ObWelcomeGuideActivity.class);
        AccountEntryActivity later = Robolectric.buildActivity(AccountEntryActivity.class, launch).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());

        // The tour's next button advances its pager by one page, and goToStep(11) finishes the
        // tour.
        NewUserWelcomeActivity tour = Robolectric.buildActivity(NewUserWelcomeActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.viewpager);
        tour.findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        tour.goToStep(11);
        assertTrue(tour.isFinishing());

        ViewPager guidePager = guide.findViewById(R.id.viewpager);
        guide.findViewById(R.id.next_btn).performClick();
        assertEquals(1, guidePager.getCurrentItem());
        // Stepping from 1 through 5 ends the guide. It then opens home with entry type 1 and
        // finishes itself.
        for (int i = 1; i < 6; i++) {
            guide.goToStep(i);
        }
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra(AccountEntryActivity.EXTRA_ENTRY_TYPE, 0));
        assertTrue(guide.isFinishing());
    }
}
