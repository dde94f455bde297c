/*
 * Backs an advanced forum-search form with a keyword, an author name, an optional subforum and a
 * title-only toggle. newInstance stores the forum status, thread id, earlier AdvancesearchContrast
 * and display name. onActivityCreated copies that earlier contrast into the form. search() packs
 * the form into a new AdvancesearchContrast and acts on the host activity's type. Some hosts get a
 * refresh event and go back to their results screen. For AdvanceSearchActivity, search() pushes an
 * AdvanceSearchResultFragment onto the host's stack.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.forum.search.ForumOldSearchActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchResultActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.greenrobot.eventbus.EventBus;

public final class AdvanceSearchFragment extends BaseFragment implements SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, View.OnClickListener {

	public View rootView = null;
	public EditText authorEdit = null;
	public TextView forumNameText = null;
	private ForumStatus forumStatus = null;
	/**
	 * An empty value searches the whole forum. setForum sets it to a subforum id only when that id
	 * differs from forumStatus's own forum id.
	 */
	public String forumId = "";
	CheckBox titleOnlyCheckBox = null;
	/**
	 * Kept equal to the checkbox state by both the row click and the checkbox listener.
	 */
	boolean titleOnly = false;
	private boolean showPosts = false;
	/**
	 * A non-empty value limits the search to posts in that thread.
	 */
	public String threadId = "";
	private BaseActivity activity = null;
	private String forumDisplayName;
	private RelativeLayout applyFilterButton;
	private String username = null;
	private String forumName = null;
	AdvancesearchContrast contrast = null;
	String keyword = null;
	private RelativeLayout authorLayout;
	private RelativeLayout categoriesLayout;
	private ActionBar actionBar;
	private RelativeLayout titleOnlyLayout;

	/**
	 * The arguments are stored in fields of the new instance, where onActivityCreated and search()
	 * read them.
	 */
	public static AdvanceSearchFragment newInstance(ForumStatus forumStatus, String threadId,
			AdvancesearchContrast contrast, String forumDisplayName) {
		AdvanceSearchFragment advance = new AdvanceSearchFragment();
		advance.forumStatus = forumStatus;
		advance.threadId = threadId;
		advance.contrast = contrast;
		advance.forumDisplayName = forumDisplayName;
		return advance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.advancesearch, container, false);
		applyFilterButton = (RelativeLayout) rootView.findViewById(R.id.btn_apply_filter);
		authorLayout = (RelativeLayout) rootView.findViewById(R.id.authorlay);
		authorEdit = ((EditText) rootView.findViewById(R.id.authorEdit));
		categoriesLayout = (RelativeLayout) rootView.findViewById(R.id.categorieslay);
		categoriesLayout.setOnClickListener(this);
		forumNameText = (TextView) rootView.findViewById(R.id.categroiesText);
		titleOnlyCheckBox = ((CheckBox) rootView.findViewById(R.id.titleonly_checkbox));
		titleOnlyLayout = (RelativeLayout) rootView.findViewById(R.id.titleonlylay);
		// Tapping the row flips the checkbox. setChecked also fires the checkbox listener, which
		// stores the same value.
		titleOnlyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (titleOnly) {
					titleOnlyCheckBox.setChecked(false);
					titleOnly = false;
				} else {
					titleOnlyCheckBox.setChecked(true);
					titleOnly = true;
				}
			}
		});
		titleOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					titleOnly = true;
				} else {
					titleOnly = false;
				}
			}
		});
		applyFilterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the toast when keyword is null, or when it is empty and the author box is
				// blank. keyword is set only in onActivityCreated, from a non-empty contrast
				// keyword, so with no incoming keyword this button always shows the toast.
				if (keyword == null || (keyword.equals("") && (authorEdit.getText().toString().trim() == null || 
						authorEdit.getText().toString().trim().equals("")))) {
					Toast.makeText(getActivity(), R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
				} else {
					search(keyword);
				}
				KeyboardUtil.hideKeyboard(getActivity(), v);
			}
		});
		return rootView;
	}

	private void postRefreshEvent(AdvancesearchContrast advancesearchContrast) {
		// activity is set only in onActivityCreated, so nothing is posted before then. The event
		// carries the contrast under the key advance_search_contrast.
		if (activity != null) {
			EventMessage eventMessage = new EventMessage("com.tapatalk.adkgamerscom|refresh_forumsearch");
			eventMessage.put("advance_search_contrast", advancesearchContrast);
			EventBus.getDefault().post(eventMessage);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The host must be a BaseActivity with a support action bar. actionBar is used without a
		// null check here and in onHiddenChanged.
		activity = (BaseActivity) getActivity();
		actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setupActionBarForResults();
		applyFilterButton.setBackground(ThemeUtil.getButtonBackground(activity));
		// The subforum picker row is hidden inside AdvanceSearchActivity and SearchActivity.
		if (getActivity() instanceof AdvanceSearchActivity || getActivity() instanceof SearchActivity) {
			categoriesLayout.setVisibility(View.GONE);
		} else {
			categoriesLayout.setVisibility(View.VISIBLE);
		}
		// KEYWORD, FORUMNAME and USERNAME are compared with equals, so a supplied contrast must
		// have them non-null.
		if (contrast != null && !contrast.KEYWORD.equals(""))
			keyword = contrast.KEYWORD;
		if (activity != null) {
			if (contrast != null && !contrast.FORUMNAME.equals("") && contrast.FORUMID != null) {
				setForum(contrast.FORUMID, contrast.FORUMNAME);
			}
			if (contrast != null && !contrast.USERNAME.equals(""))
				authorEdit.setText(contrast.USERNAME);
			if (contrast != null && titleOnlyCheckBox != null)
				titleOnlyCheckBox.setChecked(contrast.TITLEONLY);
			// When the contrast carries a thread id and the host is a search screen or a thread
			// view, the search is scoped to that thread. Title-only is hidden and cleared,
			// showPosts is turned on, and both are written back into the contrast.
			if (contrast != null && contrast.THREADID != null && !contrast.THREADID.equals("")
					&& (getActivity() instanceof SearchActivity || getActivity() instanceof AdvanceSearchActivity
							|| StringUtils.isInThreadView(getActivity()))) {
				threadId = contrast.THREADID;
				titleOnlyLayout.setVisibility(View.GONE);
				titleOnly = false;
				contrast.TITLEONLY = titleOnly;
				showPosts = true;
				contrast.SHOWPOSTS = showPosts;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the result-style action bar is restored, since another
		// fragment may have changed it.
		actionBar.setDisplayShowTitleEnabled(true);
		if (!hidden) {

			setupActionBarForResults();
		}
	}

	private void setupActionBarForResults() {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.searchactivity_search_result_title);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setSubtitle(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menu_id = item.getItemId();
		switch (menu_id) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextChange(String arg0) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		search(query);
		KeyboardUtil.hideKeyboard(getActivity(), rootView);
		return true;
	}

	public final void search(String keyWords) {
		// The form is read again on each call, so edits made after onActivityCreated are included.
		username = authorEdit.getText().toString().trim();
		forumName = forumNameText.getText().toString().trim();
		AdvancesearchContrast contrast = new AdvancesearchContrast();
		AdvancesearchContrast rememberContrast = new AdvancesearchContrast();
		contrast.KEYWORD = keyWords.trim();
		rememberContrast.KEYWORD = keyWords.trim();
		// The label text counts as a forum name only when it differs from the default placeholder
		// string.
		if (forumName != null && !forumName.equals(activity.getResources().getString(R.string.searchactivity_search_categroies_text2))) {
			contrast.FORUMNAME = forumName;
			rememberContrast.FORUMNAME = forumName;
		}
		// A missing forum id is stored as "" rather than null.
		if (forumId != null && !forumId.equals("")) {
			contrast.FORUMID = forumId;
			rememberContrast.FORUMID = forumId;
		}else {
			contrast.FORUMID = "";
			rememberContrast.FORUMID = "";
		}
		if (username != null && username.length() > 0) {
			contrast.USERNAME = username;
			rememberContrast.USERNAME = username;
		}
		if (!showPosts) {
			contrast.SHOWPOSTS = false;
			rememberContrast.SHOWPOSTS = false;
		} else {
			contrast.SHOWPOSTS = true;
			rememberContrast.SHOWPOSTS = true;
		}
		// Thread id, title-only and showPosts are copied unchanged from the fragment's fields.
		contrast.THREADID = threadId;
		rememberContrast.THREADID = threadId;
		contrast.TITLEONLY = titleOnly;
		rememberContrast.TITLEONLY = titleOnly;
		contrast.SHOWPOSTS = showPosts;
		rememberContrast.SHOWPOSTS = showPosts;
		// The first three host types already show results. Each gets the new contrast through the
		// bus event, keeps it in this.contrast, and calls goBack to return to its results.
		if (activity instanceof ForumOldSearchActivity) {
			postRefreshEvent(contrast);
			this.contrast = contrast;
			((ForumOldSearchActivity)activity).goBack();
		} else if (activity instanceof SearchActivity) {
			this.contrast = contrast;
			postRefreshEvent(contrast);
			((SearchActivity)activity).goBack();
		} else if (activity instanceof ForumSearchResultActivity) {
			this.contrast = contrast;
			postRefreshEvent(contrast);
			((ForumSearchResultActivity)activity).goBack();
		} else {
			// The first fragment the host keeps is read here to check whether it is a
			// ThreadSearchFragment.
			BaseFragment newFragment = null;
			if (getActivity() instanceof AdvanceSearchActivity) {
				newFragment = ((AdvanceSearchActivity) getActivity()).fragments.get(0);
			} else if (getActivity() instanceof SearchActivity) {
				newFragment = ((SearchActivity) getActivity()).fragments.get(0);
			}

			boolean isSearchThreadContent = newFragment instanceof ThreadSearchFragment;
			if ((contrast.THREADID != null && !contrast.THREADID.equals("")) ||
					(isSearchThreadContent)) {


			}
			// A thread-scoped search always asks for posts rather than topics.
			if (contrast.THREADID != null && !contrast.THREADID.equals("")) {
				contrast.SHOWPOSTS = true;
			}

			// The results fragment is added to the host under the tag advance_fragment_stack_tag.
			AdvanceSearchResultFragment newContentFrament = AdvanceSearchResultFragment.newInstance(forumStatus, contrast,
					forumDisplayName);
			if (activity instanceof AdvanceSearchActivity) {
				((AdvanceSearchActivity) activity).addFragment(newContentFrament, "advance_fragment_stack_tag",
						true);
			} else if (getActivity() instanceof SearchActivity) {
				((SearchActivity) activity).addFragment(newContentFrament,
						"advance_fragment_stack_tag", true);
			}
		}
	}

	public final void setForum(String forum_id, String forumNam) {
		if (null != forumStatus) {
			String forumIdInForumStatus = this.forumStatus.getForumId();
			// The forum id is only kept when it differs from the one held in forumStatus, so
			// choosing the whole forum clears forumId. Throws if contrast is null.
			boolean isSameForum = forumIdInForumStatus.equals(forum_id);
			// For example, if forumStatus's forum id is "5", picking "5" leaves forumId "" and
			// picking "12" sets it to "12".
			if (!isSameForum) {
				forumId = forum_id;
			} else {
				forumId = "";
			}
			// notify searchcontrast update list
			contrast.FORUMID = forum_id;
			contrast.FORUMNAME = forumNam;
			// search() later reads this label as forumName, so the chosen name is carried into the
			// next search.
			forumNameText.setText(forumNam);
		}
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void onClick(View v) {
		// Only the subforum row is handled. It opens AllSubforumListActivity with this forum's id
		// and tapatalkForum. Because it is started from the host activity with request code 52,
		// the result goes to the activity's onActivityResult.
		switch (v.getId()) {
		case R.id.categorieslay:
			Intent intent = new Intent(getActivity(), AllSubforumListActivity.class);
			intent.putExtra("tapatalk_forum_id", forumStatus.getId());
			intent.putExtra("tapatalkforum", forumStatus.tapatalkForum);
			activity.startActivityForResult(intent, 52);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
