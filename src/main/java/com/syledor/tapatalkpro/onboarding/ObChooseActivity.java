/*
 * Shows interest tags, from the welcome screen's preload or a fresh load. Taps and search results
 * change the adapter's selected tags, and onAdd keeps the next button enabled only while at least
 * one tag is picked. Next searches forums for every picked tag in parallel and waits for all
 * answers before choosing the following screen.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.action.signup.ActionRunner;
import com.syledor.tapatalkpro.action.signup.CategorySearchLoader;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding's interest picker: the directory's tags (more through the search bar); next opens the
 * forums of the picked tags (one forum: its own screen), the footer link ends onboarding with the tags.
 */
public class ObChooseActivity extends BaseActivity implements OnTagSelectListener {

    /**
     * Marks the tag-search result in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;

    /** Tags loaded before this screen opened (the welcome screen's), used once. */
    public static ArrayList<InterestTag> preloadedTags;

    SearchTagAdapter adapter;
    private ObNextBtnView nextButton;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ObChooseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and style are applied before super.onCreate, so they are in place when the layout
        // is inflated.
        ThemeUtil.applyTheme(this);
        StringUtils.applyOnboardingStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_choose_layout);
        setToolbar(findViewById(R.id.toolbar));
        SessionManager.getInstance().addActivity(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ob_choose_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchTagAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_choose_next_btn);
        // Nothing is picked yet; onAdd turns the button on once a tag is selected.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is copied, so later changes in the adapter do not alter the tags
                // handed to openForums.
                openForums(new ArrayList<>(adapter.getSelectedTags()));
            }
        });
        // The preload is cleared after one use, so a later opening of this screen loads from the
        // directory instead of reusing stale tags.
        if (preloadedTags != null) {
            showTags(preloadedTags);
            preloadedTags = null;
        } else {
            loadTags();
        }
    }

    private void loadTags() {
        new ActionRunner(this).execute(null, new ActionRunner.Callback() {
            @Override
            public void onTagsLoaded(ArrayList<InterestTag> tags) {
                showTags(tags);
            }
        });
    }

    void showTags(ArrayList<InterestTag> tags) {
        // A null or empty result shows the no-data row, and the adapter still gets a non-null
        // list.
        adapter.setNoData(StringUtils.isEmpty(tags));
        adapter.setTags(tags == null ? new ArrayList<InterestTag>() : tags);
        // The shown tags have just been replaced, so the button stays off until the next onAdd.
        nextButton.setEnabled(false);
    }

    /** Loads the forums of each picked tag, then opens the next step with all of them. */
    void openForums(final ArrayList<InterestTag> tags) {
        final ArrayList<TapatalkForum> forums = new ArrayList<>();
        // The one-element array lets the callbacks count down shared state. The screen opens only
        // after every tag's search has answered. With no tags no search starts and nothing opens.
        final int[] waiting = {tags.size()};
        for (InterestTag tag : tags) {
            // Only the first page of each tag's results is fetched.
            new CategorySearchLoader(this).searchByTag(tag.getTag(), String.valueOf(tag.getId()), 1, new CategorySearchLoader.Callback() {
                @Override
                public void onLoaded(List<Object> results) {
                    for (int i = 0; results != null && i < results.size(); i++) {
                        // Results that are not forums are skipped. A forum found under several
                        // tags is kept once, as judged by TapatalkForum equality.
                        if (results.get(i) instanceof TapatalkForum && !forums.contains(results.get(i))) {
                            forums.add((TapatalkForum) results.get(i));
                        }
                    }
                    if (--waiting[0] == 0) {
                        // Exactly one forum leads to that forum's own screen. Zero or several lead
                        // to the people step; both receive the tags and forums.
                        Intent intent = new Intent(ObChooseActivity.this, forums.size() == 1
                                ? ObSingleForumActivity.class : ObRecommendPeopleActivity.class);
                        intent.putExtra("interest_tags", tags);
                        intent.putExtra("following_forums", forums);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onSelect(int position, SearchTagAdapter adapter) {
        // Called from the no-data row, so tapping it retries the tag load.
        loadTags();
    }

    @Override
    public void onAdd(SearchTagAdapter adapter) {
        nextButton.setEnabled(!adapter.getSelectedTags().isEmpty());
    }

    @Override
    public void onSearch(SearchTagAdapter adapter) {
        Intent intent = new Intent(this, ObSearchTagActivity.class);
        // The search screen starts from the current selection.
        intent.putExtra("interest_tags", new ArrayList<>(adapter.getSelectedTags()));
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    public void onCustomize(SearchTagAdapter adapter) {
        TapatalkIdSignHelper.finishOnboarding(this, adapter.getSelectedTags(), null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            // Each returned tag not already selected is added to the adapter; onAdd then
            // recomputes the next button's state.
            InterestTag.Wrapper wrapper = (InterestTag.Wrapper) data.getSerializableExtra("tags");
            for (InterestTag tag : wrapper.getTags()) {
                if (!adapter.getSelectedTags().contains(tag)) {
                    adapter.addTag(tag, true);
                }
            }
            onAdd(adapter);
        }
    }
}
