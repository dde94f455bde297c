/*
 * Turns a public profile into a flat list of typed rows and draws each row for a ListView.
 * loadProfile or showMessage rebuilds the shared items list, tagging each entry with a type
 * number. getItemViewType reads that number back, and getView uses it to pick the layout and
 * binding. Forum and chat-room rows reuse a RecommendedGroupViewHolder kept in the row's tag,
 * while title, message and section rows are inflated fresh on each call. Taps on message links,
 * follow buttons and chat rows open dialogs or screens, or join rooms, through the Activity that
 * the context must be.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.dialog.EmailDialogs;
import com.syledor.dialog.ResendCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chatroom.ChatThreads;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder.GroupChannel;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.FollowActionHelper;
import com.syledor.tapatalkpro.util.OpenForumUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows sit in items in display order. Neither loadProfile nor showMessage calls
 * notifyDataSetChanged, so a rebuilt set appears only once that is called. getView and its helpers
 * cast the context to Activity, so it must be one.
 */
public final class PublicProfilesAdapter extends BaseAdapter{
    Context context;
    private LayoutInflater inflater;
    private List<ProfileItem> items = new ArrayList<ProfileItem>();
    private PublicProfilesBean profileBean;
	private List<TapatalkForum> forums;
	private List<String> names;
    /**
     * Set to true when the user taps the create-account link on a silent-user message, just before
     * the join screen starts; nothing in this class resets it.
     */
    public boolean joinRequested = false;
	
	ProfileFragment2 callback;
    /**
     * The bean given here, not the one later passed to loadProfile, supplies the user name in the
     * email and silent-user messages. A null forums or names argument is replaced by what the
     * dataHelper field returns, which works because field initializers run before the constructor
     * body. Otherwise the given entries are copied into a new list.
     */
    public PublicProfilesAdapter(Context context, ProfileFragment2 c, List<TapatalkForum> forums,List<String> names, PublicProfilesBean profileBean) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.profileBean = profileBean;
    	this.callback = c;
	
	    if(this.forums == null)
	    {
		    this.forums = new ArrayList<TapatalkForum>();
	    }
	    if(forums == null)
	    {
		    this.forums = dataHelper.getForums(this.context);
	    }else
	    {
		    this.forums.addAll(forums);
	    }
	
	    if(this.names == null)
	    {
		    this.names = new ArrayList<String>();
	    }
	    if(names == null)
	    {
		    this.names = dataHelper.getNames(this.context);
	    }else
	    {
		    this.names.addAll(names);
	    }
    }
    // item types: 0 title, 1 forum, 2 account, 3 no data, 4 forum section title, 5 chat room
    public final void loadProfile(PublicProfilesBean profilesBean){
        // Clearing first makes every call a full rebuild, so calling it twice does not duplicate
        // rows.
        this.items.clear();
        if(profilesBean.isPublicProfilesEnable()){
            // Interest tags count toward this emptiness check but add no row of their own below.
            if ((profilesBean.getPublicProfilesForumAccounts() == null ||
                    profilesBean.getPublicProfilesForumAccounts().size() == 0) && 
            		(profilesBean.getPublicProfilesForumses() == null || 
            				profilesBean.getPublicProfilesForumses().size() == 0)&&
				    (profilesBean.getInterestTags() == null ||
							    profilesBean.getInterestTags().size() == 0)&&
				    (profilesBean.getChatRoomListBeen() == null||
						    profilesBean.getChatRoomListBeen().size() == 0)){
                // This row's value stays null, so getView matches none of its message keys and
                // shows the layout's default text and image.
                ProfileItem item = new ProfileItem(this);
                item.type = 3;
                items.add(item);
            } else {
                //1 Also known as
                if(profilesBean.getPublicProfilesForumAccounts() != null &&
                        profilesBean.getPublicProfilesForumAccounts().size() > 0){
                    // The account section gets a title only when at least one account exists; each
                    // account then follows as its own row holding the account object.
                    ProfileItem accountTitle = new ProfileItem(this);
                    accountTitle.type = 0;
                    accountTitle.value = this.context.getResources().getString(R.string.public_profiles_selection_also_known).toUpperCase();
                    items.add(accountTitle);
                    for(int i = 0; i < profilesBean.getPublicProfilesForumAccounts().size(); i++){
                        ProfileItem currentBean = new ProfileItem(this);
                        currentBean.type = 2;
                        currentBean.value = 
                            profilesBean.getPublicProfilesForumAccounts().get(i);
                        items.add(currentBean);
                    }
                }
				if(profilesBean.getTapatalkForums() != null&&
						profilesBean.getTapatalkForums().size() > 0){
					// Forums are split so that those with site type 3 come last. For [A(type 1),
					// B(3), C(2)] the rows are the section title, A, C, B, and each group keeps
					// its original order.
					List<TapatalkForum> typeStandard = new ArrayList<TapatalkForum>();
					List<TapatalkForum> typeOther = new ArrayList<TapatalkForum>();
					for(int i = 0; i < profilesBean.getTapatalkForums().size(); i++){
						TapatalkForum currentBean = (TapatalkForum) profilesBean.getTapatalkForums().get(i);
						if(currentBean.getSiteType() == 3){
							typeStandard.add(currentBean);
						}else{
							typeOther.add(currentBean);
						}
					}
					if(typeOther.size() > 0 || typeStandard.size() > 0){
						ProfileItem tempBeanTitle = new ProfileItem(this);
						tempBeanTitle.type = 4;
						tempBeanTitle.value = this.context.getResources().getString(R.string.public_profiles_selection_forums).toUpperCase();
						items.add(tempBeanTitle);
					}

					if(typeOther.size() > 0){
						for (int i = 0; i < typeOther.size(); i++) {
							ProfileItem tempBean = new ProfileItem(this);
							tempBean.type = 1;
							tempBean.value = typeOther.get(i);
							items.add(tempBean);
						}
					}
					if(typeStandard.size() > 0){
						for (int i = 0; i < typeStandard.size(); i++) {
							ProfileItem tempBean = new ProfileItem(this);
							tempBean.type = 1;
							tempBean.value = typeStandard.get(i);
							items.add(tempBean);
						}
					}
				}
				
				if(profilesBean.getChatRoomListBeen() != null&&
						profilesBean.getChatRoomListBeen().size() > 0){
					List<ChatRoomListBean> chatRoomListBeen = profilesBean.getChatRoomListBeen();
					for (int i = 0; i < chatRoomListBeen.size(); i++) {
						ProfileItem tempBean = new ProfileItem(this);
						tempBean.type = 5;
						tempBean.value = chatRoomListBeen.get(i);
						items.add(tempBean);
					}
				}

            }
        }else{
            // With public profiles disabled, the list is a single no-data row with a null value,
            // the same as an empty profile.
            ProfileItem item = new ProfileItem(this);
            item.type = 3;
            items.add(item);
        }
    }
    /**
     * Replaces every row with one message row whose value is the key; getView recognizes four keys
     * and shows the lock image with the matching text.
     */
    public final void showMessage(String message){
        this.items.clear();
        ProfileItem item = new ProfileItem(this);
        item.value = message;
        item.type = 3;
        items.add(item);
    }
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final int getItemViewType(int position) {
        return items.get(position).type;
    }
    /**
     * Every type from getItemViewType must stay below this count for ListView recycling to work.
     */
    @Override
    public final int getViewTypeCount() {
        return 6;
    }
    
    private ForumManager dataHelper = new ForumManager();
    @Override
    public final View getView(int position, View contentView, ViewGroup parent) {
        // The type decides how contentView is handled. Types 0, 3 and 4 inflate a new view on
        // every call, while 1 and 5 reuse the recycled view through its tag. ListView hands back
        // only a view of the same type, so a recycled view for 1 or 5 already holds a
        // RecommendedGroupViewHolder.
        int type = getItemViewType(position);
        if(type == 0){
            ProfileItem value = (ProfileItem)getItem(position);
            
            contentView = inflater.inflate(R.layout.public_profiles_item_title, parent, false);
            TtfTypeTextView titleView = (TtfTypeTextView)contentView.findViewById(R.id.public_profiles_item_title_text);
            titleView.setText(String.valueOf(value.value));
        } else if (type == 2) {
            // The account row delegates both recycling and binding to a static helper, which
            // receives the recycled view.
            contentView = PublicProfilesForumAccount.getView(
                    contentView, 
                    ((PublicProfilesForumAccount)items.get(position).value), 
                    inflater, 
                    position,
                    parent,
                    context);
        }else if(type == 1){
            TapatalkForum forumBean = (TapatalkForum) items.get(position).value;

            RecommendedGroupViewHolder holder;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.layout_recommended_group, parent, false);
                holder = new RecommendedGroupViewHolder(contentView, null, GroupChannel.PROFILE);
                contentView.setTag(holder);
            } else {
                holder = (RecommendedGroupViewHolder) contentView.getTag();
            }
            holder.bind(forumBean);

            // A fresh helper and listener are set on every bind, so a recycled button never keeps
            // the listener of the forum it showed before.
            FollowActionHelper helper = new FollowActionHelper((Activity) context);
            holder.followButton.setOnClickListener(helper.getFollowClickListener(forumBean, holder.followButton));
        }else if(type == 3){

            ProfileItem item = (ProfileItem)this.getItem(position);
            contentView = 
                inflater.inflate(
                        R.layout.public_profile_nodata_view, parent,false);
        	TtfTypeTextView reasonTextView = (TtfTypeTextView)contentView.findViewById(R.id.public_profiles_fragment_nodata_message);
			ImageView lockImageView = (ImageView)contentView.findViewById(R.id.iv_lock);
            // The value is null for rows from loadProfile and a key string for rows from
            // showMessage. Calling equals on the literal keeps a null from throwing, and an
            // unknown key or null leaves the layout's default text.
            String errorString = (String)item.value;
	        // The no-data and no-permission keys show the same themed lock image and the same lock
	        // text.
	        if("view_object_no_data".equals(errorString))
	        {

		        lockImageView.setBackgroundResource(ThemeUtil.getThemedResource(context,R.drawable.forum_lock,R.drawable.forum_lock_dark));
		        reasonTextView.setText(context.getString(R.string.public_profiles_lock));
	        }else if("view_object_no_permission".equals(errorString))
	        {
		        lockImageView.setBackgroundResource(ThemeUtil.getThemedResource(context,R.drawable.forum_lock,R.drawable.forum_lock_dark));
		        reasonTextView.setText(context.getString(R.string.public_profiles_lock));
	        }else if("view_object_not_confirm_email".equals(errorString))
	        {
		        lockImageView.setBackgroundResource(ThemeUtil.getThemedResource(context,R.drawable.forum_lock,R.drawable.forum_lock_dark));
		        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		        String description  = String.format(context.getString(R.string.public_profile_confrim_email_description), profileBean.getUserName());
		        stringBuilder.append(description);
		        // The leading space separates the link from the description, and the span below
		        // covers that space as well.
		        SpannableString spannableString = new SpannableString(" " + context.getString(R.string.slient_user_public_confirm_email));
		        ClickableSpan clickableSpan = new ClickableSpan() {
			        @Override
			        public final void onClick(View textView) {
				        showResendEmailDialog();
			        }
			        @Override
			        public final void updateDrawState(TextPaint ds) {
				        super.updateDrawState(ds);
				        ds.setUnderlineText(true);//设置下划线
				        ds.setColor(context.getResources().getColor(R.color.text_blue_14B6DA));//设置字体颜色
			        }
		        };
		        // The span runs from index 0 to the full length; EXCLUSIVE_EXCLUSIVE keeps text
		        // inserted at either edge outside it.
		        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        stringBuilder.append(spannableString);
		        reasonTextView.setText(stringBuilder);
		        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
		        reasonTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        }else if("view_object_slient_user".equals(errorString))
	        {
		        lockImageView.setBackgroundResource(ThemeUtil.getThemedResource(context,R.drawable.forum_lock,R.drawable.forum_lock_dark));
		        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		        String description  = String.format(context.getString(R.string.slient_user_public_profile_description), profileBean.getUserName());
		        stringBuilder.append(description);
		        SpannableString spannableString = new SpannableString(" " + context.getString(R.string.slient_user_public_create_account));
		        ClickableSpan clickableSpan = new ClickableSpan() {
			        @Override
			        public final void onClick(View textView) {
				        joinRequested = true;
				        ObJoinActivity.start((Activity) context,"data_from_public_profile");
			        }
			        @Override
			        public final void updateDrawState(TextPaint ds) {
				        super.updateDrawState(ds);
				        ds.setUnderlineText(true);//设置下划线
				        ds.setColor(context.getResources().getColor(R.color.text_blue_14B6DA));//设置字体颜色
			        }
		        };
		        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        stringBuilder.append(spannableString);
		        reasonTextView.setText(stringBuilder);
		        reasonTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        }

        }else if (type == 4){
            // No text from the item is set here; the layout supplies what the section title shows.
            contentView = inflater.inflate(R.layout.public_profile_type_title, parent, false);
        }else if(type == 5){
			//聊天室处理
			final ChatRoomListBean room = (ChatRoomListBean) items.get(position).value;

			final RecommendedGroupViewHolder holder;
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.layout_recommended_group, parent, false);
				holder = new RecommendedGroupViewHolder(contentView, null, GroupChannel.PROFILE);
				contentView.setTag(holder);
			} else {
				holder = (RecommendedGroupViewHolder) contentView.getTag();
			}
			holder.bind(room);

			// Set on every bind so a recycled row's button acts on the room shown now.
			holder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					toggleChatRoomFollow(room, holder.followButton);
				}
			});

			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap acts only when three things hold: the user is a member, the room type
					// equals FORUM ignoring case, and a local ForumStatus exists for the room's
					// forum. The room's permalink then opens in that forum; in any other case the
					// tap is ignored.
					if (room.isMember()) {
						ForumStatus forumStatus = null;
						ForumManager forumData = new ForumManager();
						forumStatus = forumData.getForumStatus(context, room.getForumId());
						if (!StringUtils.isEmpty(room.getRoomType()) &&
								room.getRoomType().toUpperCase().equals("FORUM")){
							if (forumStatus != null) {
								new OpenForumUtil().permalinkTapatalkForum((Activity) context, forumStatus, room.getPermaLink(),
										null, null, null);
							}
						}
					}
				}
			});
		}
        return contentView;
    }

    /**
     * The button follows the action. A room already among ChatManager's room threads is left and
     * shown unfollowed; otherwise the room is joined and shown followed. A null room is ignored.
     */
    private void toggleChatRoomFollow(ChatRoomListBean room, FollowButton followButton) {
        if (room != null) {
            ChatManager.getInstance();
            if (ChatManager.isRoomThread(room.getRoomId())) {
                followButton.setFollow(false);
                ChatThreads.leaveRoom(room);
            } else {
                ChatThreads.joinRoom((Activity) context, room);
                followButton.setFollow(true);
            }
        }
    }

    /**
     * Opens the resend-email dialog on the hosting Activity, so the context must be one.
     */
    private void showResendEmailDialog() {
        EmailDialogs.showResendEmailDialog((Activity) context, new ResendCallback() {
            @Override
            public void success() {

            }
        });
    }
}
