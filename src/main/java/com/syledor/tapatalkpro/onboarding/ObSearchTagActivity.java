/*
 * Lets the user search interest tags by keyword during onboarding and pick some of them, returning
 * the picks to the caller. Every edit of the search field calls search, which trims the text into
 * keyword and, for a non-empty keyword, runs a ForumSearchTask limited to five results. Found tags
 * get their details loaded through TagDetailAction before showResults draws them as SquareTagView
 * chips in a FlowLayout. The keyword field is shared state: a detail load whose keyword no longer
 * matches it is dropped. selectedTags starts from the "interest_tags" extra and grows as chips are
 * tapped; Done returns it under "tags" with RESULT_OK.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tapatalkpro.action.ForumSearchTask;
import com.syledor.tapatalkpro.action.SearchListener;
import com.syledor.tapatalkpro.action.TagDetailAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.ui.SquareTagView;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.FlowLayout;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Map;

public class ObSearchTagActivity extends BaseActivity {
	/**
	 * Tags chosen so far, starting with those passed in; this class only adds to it, and tapping
	 * an already selected chip leaves it selected.
	 */
	ArrayList<InterestTag> selectedTags;
	ScrollView scrollView;
	View clearButton;
	EditText searchView;
	/**
	 * Trimmed text of the latest search; each request's captured keyword is compared with it to
	 * drop stale results.
	 */
	String keyword = "";
    private FlowLayout tagFlowLayout;
    private View noDataView;

	final void search() {
		keyword = searchView.getText().toString().trim();
		noDataView.setVisibility(View.GONE);
		// An empty keyword clears the chips without a request; the no-data view stays hidden,
		// since showResults shows it only for a non-empty keyword.
		if (StringUtils.isEmpty(keyword)) {
			showResults(null);
		} else {
			ForumSearchTask task = new ForumSearchTask(this);
			task.setLimit(5);
			// Captured per request so loadTagDetails can later tell whether the user has typed on
			// since.
			final String requestKeyword = keyword;
			task.search(keyword, new SearchListener<InterestTag, Map<String, String>>() {
                    @Override
                    public void onSearchSuccess(ArrayList<InterestTag> tags, Map<String, String> result, Object tag) {
                        loadTagDetails(requestKeyword, tags);
                    }

                    @Override
                    public void onSearchError(ForumStatus status, Map<String, String> result, Object tag) {
                        // An error or an unregistered result clears the chips and, for a non-empty
                        // keyword, shows the no-data view.
                        showResults(null);
                    }

                    @Override
                    public void onSearchUnReg(Object tag) {
                        showResults(null);
                    }
                });
		}

	}

    /**
     * The tags are shown only once TagDetailAction reports them loaded, and only if keyword still
     * matches; for example, results for "gam" are dropped when the field already reads "game".
     */
    private void loadTagDetails(final String searchKeyword, final ArrayList<InterestTag> tags) {
        new TagDetailAction(this).load(tags, new TagDetailAction.Callback() {
            @Override
            public void onLoaded() {
                // Only show the results if the keyword has not changed meanwhile
                if (searchKeyword.equals(keyword)) {
                    showResults(tags);
                }
            }
        });
    }

    /**
     * Marks the chip selected and records its tag only once; contains uses InterestTag equality,
     * so equal tags from different searches count as one.
     */
    private void selectView(SquareTagView child){
        child.setSelect(true);
        InterestTag tag = child.getInterestTag();
        if (!selectedTags.contains(tag)){
            selectedTags.add(tag);
        }
    }

	private void showResults(ArrayList<InterestTag> tags) {
        // Old chips are removed first, so every call redraws the whole result list.
        tagFlowLayout.removeAllViews();
        // Drops duplicate tags and keeps first-seen order, for example [a, b, a] becomes [a, b],
        // so each tag gets a single chip.
        ArrayList<InterestTag> noSameTags = new ArrayList<>();
        if (tags != null){
            for (InterestTag interestTag : tags){
                if (!noSameTags.contains(interestTag)){
                    noSameTags.add(interestTag);
                }
            }
        }
        if(noSameTags.size() == 0){
            if (!StringUtils.isEmpty(keyword))
                noDataView.setVisibility(View.VISIBLE);
        }else {
            // One listener serves all chips; the tapped view is cast back to SquareTagView.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SquareTagView child = (SquareTagView) view;
                    if (child != null){
                        selectView(child);
                    }
                }
            };
            for (InterestTag tag : noSameTags){
                SquareTagView tagView = new SquareTagView(this,true);
                tagView.bindTag(tag,false);
                tagView.setOnClickListener(listener);
                tagFlowLayout.addView(tagView);
                // Chips for tags chosen earlier, in this search or a previous one, are drawn
                // selected again.
                if (selectedTags.contains(tag)){
                    selectView(tagView);
                }
            }
        }
	}

    private void finishWithTags() {
        // Done does nothing while no tag is selected, so the screen stays open; otherwise the tags
        // go back wrapped in InterestTag.Wrapper.
        if (selectedTags.size() != 0) {
            TapatalkTracker.getInstance().trackEvent("OB_Search_View: Done");
            InterestTag.Wrapper wrapper = new InterestTag.Wrapper(selectedTags);
            Intent intent = new Intent();
            intent.putExtra("tags", wrapper);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Style and theme are set before super.onCreate so the layout inflated below uses them.
		StringUtils.applyOnboardingStyle(this);
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ob_search_tag_result_layout);
		SessionManager.getInstance().addActivity(this);
		if (getIntent() != null) {
			// Starting from the caller's chosen tags lets them appear selected in results.
			selectedTags = (ArrayList<InterestTag>) getIntent().getSerializableExtra("interest_tags");
		}
		setToolbar(findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		setBackIcon(R.drawable.app_back);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.all_white)));
        tagFlowLayout = (FlowLayout) findViewById(R.id.ob_search_tag_flowLayout);
        searchView = (EditText) findViewById(R.id.search_view);
        noDataView = findViewById(R.id.ob_search_no_data);
        scrollView = (ScrollView) findViewById(R.id.ob_search_tag_sv);
        clearButton = findViewById(R.id.search_clear);
		searchView.setHint(R.string.onboarding_search_tag_tip);
		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A search starts on every text change, with no delay between keystrokes; the
				// clear button shows only while there is text.
				search();
				if (StringUtils.isEmpty(s.toString())) {
					clearButton.setVisibility(View.INVISIBLE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Scrolling the results away from the top hides the keyboard, but only once the scroll
		// view has a non-zero height.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() != 0) {
                    int height = scrollView.getHeight();
                    if (height > 0) {
                        KeyboardUtil.hideKeyboard(ObSearchTagActivity.this, searchView);
                    }
                }
            }
        });

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which runs an empty search and hides
				// the clear button.
				searchView.setText("");
			}
		});

		// Posted to the main thread's queue, so focus and the soft keyboard are requested after
		// onCreate has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				searchView.requestFocus();
				StringUtils.showSoftKeyboard((Activity) ObSearchTagActivity.this);
			}
		});
        // Runs once at start while the field is empty, so it only clears the chip area.
        search();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press logs the cancel event and then goes back as usual, without setting a
		// result.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			TapatalkTracker.getInstance();
			TapatalkTracker.logEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.ob_search_done, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done reports the item handled even when no tag is selected and nothing happens.
        if (item.getItemId() == R.id.ob_search_done) {
            finishWithTags();
            return true;
        }
        // The up arrow logs the same cancel event as the back key and closes without a result.
        if (item.getItemId() == android.R.id.home) {
            TapatalkTracker.getInstance();
            TapatalkTracker.logEvent("OB_Search_View: Cancel", TapatalkTracker.TrackerType.ALL);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
