/*
 * Feeds a ListView of search results built from typed ListItem2 rows. updateData rebuilds the row
 * list from the caller's lists, getItemViewType exposes each row's type, and getView inflates or
 * recycles a layout for that type and binds it through a small holder kept in the view's tag.
 * Section header rows carry a plain string; the header whose text equals the stored trending title
 * also shows a Clear action that calls ForumSearchFragment.clearHistory. People rows send follow
 * or unfollow requests from their own click listeners, which update the row icon and the
 * UserBean's following flag before the request is sent.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.social.FollowAction;
import com.syledor.tapatalkpro.action.social.FollowTrackAction;
import com.syledor.tapatalkpro.action.social.SimpleFollowAction;
import com.syledor.tapatalkpro.action.social.UserInviteHelper;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ListItem2;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class SearchResultAdapter extends BaseAdapter {
	/**
	 * Row type codes are stored in ListItem2 and returned by getItemViewType. They must stay in
	 * the range 0 to VIEW_TYPE_COUNT - 1 because BaseAdapter uses them as indexes into its
	 * recycled-view pools.
	 */
	public static final int	SECTION_TYPE	= 0;
	public static final int	INTEREST_TYPE	= 1;
	public static final int	PEOPLE_TYPE		= 2;
	public static final int	SUBFORUM_TYPE	= 3;

	public static final int	HINT_SUGGESTION_TYPE = 4;
	public static final int	PEOPLE_FOLLOW_TYPE = 5;
	/**
	 * There are six codes, 0 through 5, so this count is one more than the largest type.
	 */
	private static final int	VIEW_TYPE_COUNT	= 6;

	Context context;

	private LayoutInflater inflater;
    private List<ListItem2> items = new ArrayList<ListItem2>();

	ForumStatus forumStatus;
	/**
	 * Read once in the constructor, so a change to the follow-hidden setting reaches only adapters
	 * created afterwards.
	 */
	private boolean		hideFollow	= false;

	/**
	 * May be null; the Clear action checks it before calling clearHistory.
	 */
	ForumSearchFragment callback;

	public SearchResultAdapter(Context context, ForumSearchFragment callback, ForumStatus forumStatus) {
		this.context = context;
		this.forumStatus = forumStatus;
		this.callback = callback;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hideFollow = StringUtils.isFollowHidden();
	}

	/**
	 * Replaces the rows with, in order: one HINT_SUGGESTION_TYPE row per hint; then a trending
	 * header and one INTEREST_TYPE row per AdvancesearchContrast; then a forums header and one
	 * SUBFORUM_TYPE row per Subforum. A null or empty list adds no rows and no header, so two
	 * hints and three subforums give 2 + 1 + 3 = 6 rows. This method does not call
	 * notifyDataSetChanged, so the ListView shows the new rows only after the caller does.
	 */
	public void updateData(List<AdvancesearchContrast> trendingList, List<Subforum> suggestSubforumList,
						   List<Subforum> allSubforums, List<UserBean> allUsers, List<String> hintsSearch, ArrayList<UserBean>recentlySearch) {

		items.clear();

		if (hintsSearch != null && hintsSearch.size() > 0) {
			for (int i = 0; i < hintsSearch.size(); i++) {
				ListItem2 item = new ListItem2();
				item.setType(HINT_SUGGESTION_TYPE);
				item.setData(hintsSearch.get(i));
				items.add(item);
			}
		}

		if(trendingList != null && trendingList.size() > 0 ){
			ListItem2 titleText = new ListItem2();
			titleText.setType(SECTION_TYPE);
			// Kept so getView can recognise this header by its text and add the Clear action. It
			// is assigned only here, so after an update with no trending items it still holds the
			// value from an earlier call.
			recentTitle = context.getResources().getString(R.string.forum_search_trending_recent);
			titleText.setData(context.getResources().getString(R.string.forum_search_trending_recent));
			items.add(titleText);
			for (int i = 0; i < trendingList.size(); i++) {
				ListItem2 item = new ListItem2();
				item.setType(INTEREST_TYPE);
				item.setData(trendingList.get(i));
				items.add(item);
			}
		}

		if (allSubforums != null && allSubforums.size() > 0) {
			ListItem2 forumTitleText = new ListItem2();
			forumTitleText.setType(SECTION_TYPE);
			forumTitleText.setData(context.getResources().getString(R.string.forums));
			items.add(forumTitleText);
			for (int k = 0 ; k < allSubforums.size();k++){
				ListItem2 item = new ListItem2();
				item.setType(SUBFORUM_TYPE);
				item.setData(allSubforums.get(k));
				items.add(item);
			}

		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its item when the list is rebuilt.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// getView relies on ListView passing back only convertViews of the same type, which keeps
		// each tag cast below matched to the holder created for that type.
		return items.get(position).getType();
	}

	/**
	 * Text of the trending header; null until updateData has received a non-empty trending list.
	 */
	private String  recentTitle;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final ListItem2 item = (ListItem2) getItem(position);

		// Each branch creates its holder only for a freshly inflated view and otherwise reuses the
		// one in the tag. It then rebinds every field, because a recycled view still shows the
		// previous row's data.
		if (type == SECTION_TYPE) {
			SectionHolder sectionHolder;

			if (convertView == null) {
				sectionHolder = new SectionHolder();
				convertView = inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false);
				sectionHolder.titleView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_stringtext);
				sectionHolder.actionView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_stringaction);
				sectionHolder.layoutView = (RelativeLayout) convertView.findViewById(R.id.titleitem_layout);
				convertView.setTag(sectionHolder);
			} else {
				sectionHolder = (SectionHolder) convertView.getTag();
			}

			// The theme is checked on every bind rather than cached, so header backgrounds follow
			// the current setting.
			boolean isLight = ThemeSettings.isLightTheme(context);
			if(isLight){
				sectionHolder.layoutView.setBackgroundResource(R.color.gray_e8);
			}else{
                sectionHolder.layoutView.setBackgroundResource(R.color.dark_bg_color);
			}
			sectionHolder.layoutView.setVisibility(View.VISIBLE);


			// Headers are matched by their text. Only the header equal to recentTitle, the
			// trending one, gets the Clear action; the forums header takes the else branch.
			if(recentTitle != null && recentTitle.equals(String.valueOf(item.getData()))){
				sectionHolder.actionView.setVisibility(View.VISIBLE);
				sectionHolder.actionView.setText(context.getString(R.string.clear));
				sectionHolder.actionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (callback != null) {
							callback.clearHistory();
						}
					}
				});


			}else{
				// Hiding is needed for recycled header views that last showed the Clear action.
				sectionHolder.actionView.setVisibility(View.GONE);
			}


			sectionHolder.titleView.setText(String.valueOf(item.getData()));
		}else if (type == INTEREST_TYPE){
            InterestHolder interestHolder;
            if (convertView == null) {
                interestHolder = new InterestHolder();
                convertView = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
                interestHolder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_search_name);
                interestHolder.iconView = (ImageView) convertView.findViewById(R.id.searchlist_search_icon);
                interestHolder.arrowView = (ImageView) convertView.findViewById(R.id.searchlist_search_arrowicon);
                convertView.setTag(interestHolder);
            } else {
                interestHolder = (InterestHolder) convertView.getTag();
            }
			// The history icon marks trending keywords. Hint rows reuse this layout with a search
			// icon instead.
			interestHolder.iconView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_history, R.drawable.icon_history_dark));
			interestHolder.arrowView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_arrow,R.drawable.icon_arrow_dark));
			AdvancesearchContrast interst = (AdvancesearchContrast) item.getData();
            interestHolder.nameView.getPaint().setFakeBoldText(true);
            // KEYWORD is the text shown for a trending entry.
            interestHolder.nameView.setText(interst.KEYWORD);
        }else if (type == SUBFORUM_TYPE){
            SubforumHolder subforumHolder;
            if (convertView == null) {
                subforumHolder = new SubforumHolder();
                convertView = inflater.inflate(R.layout.subforumlist_item_layout, parent, false);
                subforumHolder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.subforum_item_forumname);
                subforumHolder.descView = (TtfTypeTextView) convertView.findViewById(R.id.subforum_item_des);
                convertView.setTag(subforumHolder);
            } else {
                subforumHolder = (SubforumHolder) convertView.getTag();
            }
            Subforum subforum = (Subforum) item.getData();

            subforumHolder.nameView.getPaint().setFakeBoldText(true);
            subforumHolder.nameView.setText(subforum.getName());

            // The parent-forum line collapses when the subforum has no parent name. Otherwise it
            // is shown again, since the view may be recycled from a row where it was hidden.
            if (StringUtils.isEmpty(subforum.getParentForumName())) {
                subforumHolder.descView.setVisibility(View.GONE);
            } else {
                subforumHolder.descView.setVisibility(View.VISIBLE);
                subforumHolder.descView.setText(subforum.getParentForumName());
            }

        }else if (type == PEOPLE_TYPE){
            PeopleHolder peopleHolder;
            if (convertView == null) {
                peopleHolder = new PeopleHolder();
                convertView = inflater.inflate(R.layout.forum_search_people, parent, false);

                peopleHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.forum_search_people_avatar);
                peopleHolder.followView = (ImageView) convertView.findViewById(R.id.forum_search_people_follow);
                peopleHolder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.forum_search_people_name);
                peopleHolder.statusView = (ImageView) convertView.findViewById(R.id.forum_search_user_status);
                convertView.setTag(peopleHolder);

            } else {
                peopleHolder = (PeopleHolder) convertView.getTag();
            }
            final UserBean userBean = (UserBean) item.getData();
            // The status badge appears only for Tapatalk users: VIP users get the VIP icon and the
            // rest get the profile logo.
            if(userBean.isTapaUser()){

                peopleHolder.statusView.setVisibility(View.VISIBLE);
                if(userBean.isVip()){
                    peopleHolder.statusView.setImageResource(R.drawable.ic_vip);
                }else{
                    peopleHolder.statusView.setImageResource(R.drawable.profile_logo);
                }
            }else{
                peopleHolder.statusView.setVisibility(View.GONE);
            }
            // An empty forum username falls back to the no-participant string.
            if(StringUtils.isEmpty(userBean.getForumUsername())){
                peopleHolder.nameView.setText(context.getString(R.string.conversation_no_participant_name));
            }else{
                peopleHolder.nameView.setText(userBean.getForumUsername());
            }


            // Resetting to the default image first stops a recycled row from showing the previous
            // user's avatar while the new image loads.
            peopleHolder.avatarView.setImageResource(R.drawable.default_avatar);

            ImageLoader.loadImage(context, userBean.getForumAvatarUrl(), peopleHolder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar,R.drawable.default_avatar_dark));

            // Follow icon rules: when hideFollow is set, the icon is hidden on every row. For a
            // Tapatalk user it is also hidden when ChatManager already has a connection for that
            // user's auid, looked up as a string. Otherwise it is shown, using the added or add
            // drawable according to isFollowing.
            if (hideFollow) {
                peopleHolder.followView.setVisibility(View.GONE);
            } else {
                if(userBean.isTapaUser()){
                    if(ChatManager.getInstance().hasConnection(String.valueOf(userBean.getAuid()))){
                        peopleHolder.followView.setVisibility(View.GONE);
                    }else{
                        peopleHolder.followView.setVisibility(View.VISIBLE);
                    }
                }else{
                    peopleHolder.followView.setVisibility(View.VISIBLE);
                }
                if (userBean.isFollowing()) {
                    peopleHolder.followView.setImageResource(R.drawable.forum_list_added);
                } else {
                    peopleHolder.followView.setImageResource(R.drawable.forum_list_add);
                }
            }
            // The listener is attached even when the icon is hidden. It captures this row's bean
            // and holder and replaces the listener left from the row's previous item.
            peopleHolder.followView.setOnClickListener(new FollowClickListener(userBean, peopleHolder));

        } else if (type == HINT_SUGGESTION_TYPE) {
			InterestHolder interestHolder;
			if (convertView == null) {
				interestHolder = new InterestHolder();
				convertView = inflater.inflate(R.layout.searchlist_search_interestitem, parent, false);
				interestHolder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.searchlist_search_name);
				interestHolder.iconView = (ImageView) convertView.findViewById(R.id.searchlist_search_icon);
				interestHolder.arrowView = (ImageView) convertView.findViewById(R.id.searchlist_search_arrowicon);
				convertView.setTag(interestHolder);
			} else {
				interestHolder = (InterestHolder) convertView.getTag();
			}
			interestHolder.iconView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_search, R.drawable.icon_search_dark));
			interestHolder.arrowView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.icon_arrow,R.drawable.icon_arrow_dark));
			interestHolder.nameView.getPaint().setFakeBoldText(true);
			interestHolder.nameView.setText(item.getData().toString());
		} else if (type == PEOPLE_FOLLOW_TYPE){
			PeopleHolder peopleHolder;
			if (convertView == null) {
				peopleHolder = new PeopleHolder();
				convertView = inflater.inflate(R.layout.forum_search_people, parent, false);

				peopleHolder.avatarView = (RoundedImageView) convertView.findViewById(R.id.forum_search_people_avatar);
				peopleHolder.followView = (ImageView) convertView.findViewById(R.id.forum_search_people_follow);
				peopleHolder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.forum_search_people_name);
				peopleHolder.statusView = (ImageView) convertView.findViewById(R.id.forum_search_user_status);
				convertView.setTag(peopleHolder);

			} else {
				peopleHolder = (PeopleHolder) convertView.getTag();
			}
			final UserBean userBean = (UserBean) item.getData();
			if(StringUtils.isEmpty(userBean.getForumUsername())){
				peopleHolder.nameView.setText(context.getString(R.string.conversation_no_participant_name));
			}else{
				peopleHolder.nameView.setText(userBean.getForumUsername());
			}
			if(userBean.isTapaUser()){

				peopleHolder.statusView.setVisibility(View.VISIBLE);
				if(userBean.isVip()){
					peopleHolder.statusView.setImageResource(R.drawable.ic_vip);
				}else{
					peopleHolder.statusView.setImageResource(R.drawable.profile_logo);
				}
			}else{
				peopleHolder.statusView.setVisibility(View.GONE);
			}

			peopleHolder.avatarView.setImageResource(R.drawable.default_avatar);

			ImageLoader.loadImage(context, userBean.getForumAvatarUrl(), peopleHolder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar,R.drawable.default_avatar_dark));

			if (hideFollow) {
				peopleHolder.followView.setVisibility(View.GONE);
			} else {
				if(userBean.isTapaUser()){
					if(ChatManager.getInstance().hasConnection(String.valueOf(userBean.getAuid()))){
						peopleHolder.followView.setVisibility(View.GONE);
					}else{
						peopleHolder.followView.setVisibility(View.VISIBLE);
					}
				}else{
					peopleHolder.followView.setVisibility(View.VISIBLE);
				}
				if (userBean.isFollowing()) {
					peopleHolder.followView.setImageResource(R.drawable.forum_list_added);
				} else {
					peopleHolder.followView.setImageResource(R.drawable.forum_list_add);
				}
			}
			peopleHolder.followView.setOnClickListener(new TapaFollowClickListener(userBean, peopleHolder));
		}

		return convertView;
	}

	/**
	 * View holders are cached in each convertView's tag so that findViewById runs only once per
	 * inflated view.
	 */
	private class SectionHolder {
		TtfTypeTextView titleView;
		TtfTypeTextView actionView;
		RelativeLayout layoutView;
	}

	private class InterestHolder {
		TtfTypeTextView nameView;
		ImageView iconView;
		ImageView arrowView;
	}

    private class SubforumHolder {
        TtfTypeTextView nameView;
        TtfTypeTextView descView;
    }

	private class PeopleHolder {
		RoundedImageView avatarView;
		ImageView followView;
		TtfTypeTextView nameView;
		ImageView statusView;
	}

	/**
	 * Toggles the follow icon on PEOPLE_TYPE rows according to the bean's isFollowing flag. The
	 * icon and the flag change before the request is sent, without waiting for its result.
	 */
	private class FollowClickListener implements View.OnClickListener {

		UserBean userBean;
		PeopleHolder holder;

		public FollowClickListener(UserBean bean, PeopleHolder holder) {
			this.userBean = bean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (userBean.isFollowing()) {
				holder.followView.setImageResource(R.drawable.forum_list_add);
				userBean.setIsFollowing(false);
				// Unfollowing goes through SimpleFollowAction.followUser with the forum id and the
				// user's fuid and auid turned into strings. It is then tracked as a Tapatalk
				// unfollow or a forum unfollow, depending on isTapaUser.
				new SimpleFollowAction(context).followUser(forumStatus.getForumId(), userBean.getFuid() + "", userBean.getAuid() + "", null);
				if (userBean.isTapaUser()) {
					FollowTrackAction.trackTapatalkUnfollow(context, userBean.getAuid(), userBean.getTTUserNameOrUserName());

				} else {
					FollowTrackAction.trackForumUnfollow(context, forumStatus, userBean.getFuid(), userBean.getForumUsername());
				}
			} else {
				holder.followView.setImageResource(R.drawable.forum_list_added);
				userBean.setIsFollowing(true);
				// The name sent with the request prefers the display name, then the forum
				// username; if both are empty, the method returns before any request is made.
				String name;
				if (!StringUtils.isEmpty(userBean.getForumUserDisplayName())) {
					name = userBean.getForumUserDisplayName();
				} else if (!StringUtils.isEmpty(userBean.getForumUsername())) {
					name = userBean.getForumUsername();
				} else {
					return;
				}
				// The request also carries the current session's account id.
				new FollowAction(context).sendFollowRequest(forumStatus.getForumId(), userBean.getFuid() + "", userBean.getAuid()+"", name, 0, UserSession.getInstance().getAccountId(), false, null);
				// Users who are not Tapatalk users are also sent an invite after the follow
				// request.
				if(!userBean.isTapaUser()){
					UserInviteHelper.sendTapatalkInvite(context, forumStatus, userBean.getFuid() +"", userBean.getForumUsername());
				}

			}
		}
	}

	/**
	 * Handles PEOPLE_FOLLOW_TYPE rows. Unfollowing works as in FollowClickListener, but a follow
	 * request is sent only for Tapatalk users, with the name taken from the Tapatalk username
	 * before the forum username.
	 */
	private class TapaFollowClickListener implements View.OnClickListener {

		UserBean userBean;
		PeopleHolder holder;

		public TapaFollowClickListener(UserBean bean, PeopleHolder holder) {
			this.userBean = bean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (userBean.isFollowing()) {
				holder.followView.setImageResource(R.drawable.forum_list_add);
				userBean.setIsFollowing(false);
				new SimpleFollowAction(context).followUser(forumStatus.getForumId(), userBean.getFuid() + "", userBean.getAuid() + "", null);
				if (userBean.isTapaUser()) {
					FollowTrackAction.trackTapatalkUnfollow(context, userBean.getAuid(), userBean.getTTUserNameOrUserName());

				} else {
					FollowTrackAction.trackForumUnfollow(context, forumStatus, userBean.getFuid(), userBean.getForumUsername());
				}
			} else {
				holder.followView.setImageResource(R.drawable.forum_list_added);
				userBean.setIsFollowing(true);
				String name;
				// For a user who is not a Tapatalk user, a follow click only switches the icon and
				// the flag; no request is sent.
				if(userBean.isTapaUser()){
					if (!StringUtils.isEmpty(userBean.getTapaUsername())) {
						name = userBean.getTapaUsername();
					} else if (!StringUtils.isEmpty(userBean.getForumUsername())) {
						name = userBean.getForumUsername();
					} else {
						return;
					}
					new FollowAction(context).sendFollowRequest(forumStatus.getForumId(), userBean.getFuid() + "", userBean.getAuid()+"", name, 0, UserSession.getInstance().getAccountId(), false, null);
					if(!userBean.isTapaUser()){
						UserInviteHelper.sendTapatalkInvite(context, forumStatus, userBean.getFuid() +"", userBean.getForumUsername());
					}

				}

			}
		}
	}
}
