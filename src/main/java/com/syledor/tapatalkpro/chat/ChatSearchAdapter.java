/*
 * Flattens several user lists into one sectioned RecyclerView list for chat user search. The
 * parallel lists rowTypes and items describe each position: a string tag, plus either a UserBean
 * or, for header and loading rows, the tag itself. getItemViewType turns a tag into an int,
 * onCreateViewHolder picks the holder class from that int, and onBindViewHolder fills the holder
 * and sends clicks to the listener with the item and its view type. setData rebuilds both lists,
 * and showLoading and removeLoading append and drop a trailing loading row. Only removeLoading
 * calls notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class ChatSearchAdapter extends RecyclerView.Adapter
{
    /**
     * Must stay the same length as items, with index i of both lists describing the same row.
     * getItemCount reads items, while getItemViewType reads this list.
     */
    private List<String>   rowTypes          = new ArrayList<>();
    private List<Object>   items             = new ArrayList<>();
    /**
     * Copies of the lists passed to setData. They are cleared and refilled on every call and are
     * only read while building rows.
     */
    private List<UserBean> followUsers       = new ArrayList<>();
    private List<UserBean> suggestedUsers    = new ArrayList<>();
    private List<UserBean> allFollowers      = new ArrayList<>();
    private List<UserBean> searchUsers       = new ArrayList<>();
    private List<UserBean> forumCacheUsers = new ArrayList<>();
    private Context          context;
    private LayoutInflater   inflater;
    /**
     * May be null, in which case row clicks do nothing.
     */
    UserSelectListener       listener;
    
    public ChatSearchAdapter(Context context)
    {
        this.context = context;
        inflater     = LayoutInflater.from(context);
    }
    
    public void showLoading()
    {
        // The tag is spelled "view_loding" here, in getItemViewType and in removeLoading, so all
        // three must match.
        rowTypes.add("view_loding");
        items.add("view_loding");
    }

    public void setListener(UserSelectListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * All five lists must be non-null, since addAll is called on each. Empty lists simply add no
     * rows.
     */
    public void setData(List<UserBean> allFollowUsers,
                        List<UserBean> suggested,
                        List<UserBean> followers,
                        List<UserBean> searchedUsers,
                        List<UserBean> forumCacheUserList)
    {
        // Previous rows are discarded, so setData replaces the list rather than appending to it,
        // and any loading row disappears too.
        rowTypes.clear();
        items.clear();

        followUsers.clear();
        suggestedUsers.clear();
        allFollowers.clear();
        searchUsers.clear();
        forumCacheUsers.clear();
        
        // Rows are built in a fixed order: followed users, suggested users, forum cache users
        // under a header, followers under a header, then search results. For example, 2 followed,
        // 0 suggested, 1 cached, 0 followers and 3 search results give 2 + (1 + 1) + 3 = 7 rows.
        followUsers.addAll(allFollowUsers);
        if (followUsers.size() > 0) {
            for (int i = 0; i < followUsers.size(); i++)
            {
                rowTypes.add("view_follow_user_content");
                items.add(followUsers.get(i));
            }
        }
        
        // Suggested users reuse the followed-user tag, so they bind, look and report clicks
        // exactly like followed users, with no header between the two groups.
        suggestedUsers.addAll(suggested);
        if (suggestedUsers.size() > 0) {
            for (int i = 0; i < suggestedUsers.size(); i++)
            {
                rowTypes.add("view_follow_user_content");
                items.add(suggestedUsers.get(i));
            }
        }
        
        forumCacheUsers.addAll(forumCacheUserList);
        if (forumCacheUsers.size() > 0) {
            // This header tag matches no case in getItemViewType, so it falls to type 7 and is
            // bound with the recent-trending title.
            rowTypes.add("view_forum_cache_selection");
            items.add("view_forum_cache_selection");
            for (int i = 0; i < forumCacheUsers.size(); i++)
            {
                rowTypes.add("view_forum_cache");
                items.add(forumCacheUsers.get(i));
            }
        }

        allFollowers.addAll(followers);
        // The followers header is added only when there is at least one follower.
        if (allFollowers.size() > 0) {
            rowTypes.add("view_allfollow_selection");
            items.add("view_allfollow_selection");
            for (int i = 0; i < allFollowers.size(); i++)
            {
                rowTypes.add("view_all_followers");
                items.add(allFollowers.get(i));
            }
        }

        searchUsers.addAll(searchedUsers);

        if (searchUsers.size() > 0) {
            for (int i = 0; i < searchUsers.size(); i++)
            {
                rowTypes.add("view_search_user_content");
                items.add(searchUsers.get(i));
            }
        }
    }

    /**
     * Each list drops its last entry only if that entry is the loading tag. The lists are checked
     * separately and then the whole adapter is refreshed.
     */
    public void removeLoading()
    {
        if (rowTypes.size() > 0)
        {
            String type = rowTypes.get(rowTypes.size() - 1);
            if (null != type && "view_loding".equals(type))
            {
                rowTypes.remove(rowTypes.size() - 1);
            }
        }
        if (items.size() > 0)
        {
            Object entity = items.get(items.size() - 1);
            // items holds the tag as a plain String at a loading position, so String.valueOf
            // compares it directly.
            if (null != entity && "view_loding".equals(String.valueOf(entity)))
            {
                items.remove(items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Maps tags to view types. Any tag not listed, including "view_forum_cache_selection",
        // gets the default type 7.
        return "view_selection".equals(rowTypes.get(position)) ? 0 :
                "view_follow_user_content".equals(rowTypes.get(position)) ? 1 :
                    "view_search_user_content".equals(rowTypes.get(position)) ? 2 :
                        "view_loding".equals(rowTypes.get(position)) ? 3 :
                            "view_all_followers".equals(rowTypes.get(position)) ? 4 :
                                "view_allfollow_selection".equals(rowTypes.get(position)) ? 5 :
                                    "view_forum_cache".equals(rowTypes.get(position)) ? 6 :
                                        "view_already_user_content".equals(rowTypes.get(position)) ? 8 : 7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Types 0, 5 and 7 are section headers, 1 and 8 use FollowUserHolder, and 3 is the loading
        // row. Types 2, 4, 6 and anything else use SearchUserHolder. All user rows share one
        // layout, so both holder classes find the same view ids.
        if (viewType == 0 || viewType == 5 || viewType == 7)
        {
            return new SectionTitleHolder(this, inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        }
        else if (viewType == 1)
        {
            return new FollowUserHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        else if (viewType == 2)
        {
            return new SearchUserHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        else if (viewType == 8)
        {
            return new FollowUserHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        else if (viewType == 3)
        {
            return new LoadingMoreHolder(this, inflater.inflate(R.layout.recycler_loading_more, parent, false));
        }
        else if (viewType == 6)
        {
            return new SearchUserHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        else
        {
            return new SearchUserHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The view type is recomputed from the position, so the casts below match the holder class
        // chosen in onCreateViewHolder. A null item leaves the holder unbound.
        final Object user = items.get(position);
        final int viewType = getItemViewType(position);
        if (null != user)
        {
            if (viewType == 0)
            {
                bindSectionTitle(holder, context.getString(R.string.ics_slidingmenu_people));
            }
            else if (viewType == 5 || viewType == 7)
            {
                // Type 5 gets the all-followers title and type 7 gets the recent-trending title.
                // Type 7 is the forum-cache header.
                bindSectionTitle(holder, viewType == 5 ? context.getString(R.string.chat_search_allfollowers) : context.getString(R.string.forum_search_trending_recent));
            }
            else if (viewType == 1)
            {
                // The click listener is replaced on every bind so a recycled holder reports its
                // current user and type, not a previous one.
                bindUserItem((UserBean)user, holder);
                ((FollowUserHolder)holder).contentLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (null != listener)
                        {
                            listener.onItemClick(user, viewType);
                        }
                    }
                });
            }
            else if (viewType == 8)
            {
                // already-added users are shown without a click action
                bindUserItem((UserBean)user, holder);
            }
            else if (viewType == 2 || viewType == 6)
            {
                SearchUserHolder tempHolder = (SearchUserHolder) holder;
                UserBean userBean = (UserBean) user;
                // Both branches set visibility and image explicitly because a recycled holder may
                // still show the badge or VIP styling from an earlier row.
                if (userBean.isTapaUser())
                {
                    tempHolder.statusImage.setVisibility(View.VISIBLE);
                    if (userBean.isVip())
                    {
                        tempHolder.statusImage.setImageResource(R.drawable.ic_vip);
                        VipBadgeHelper.applyVipStyle(context, tempHolder.statusImage);
                    }
                    else
                    {
                        tempHolder.statusImage.setImageResource(R.drawable.profile_logo);
                        VipBadgeHelper.clearVipStyle(tempHolder.statusImage);
                    }
                }
                else
                {
                    tempHolder.statusImage.setVisibility(View.GONE);
                }
                // The username color follows the theme: join_button_color on the light theme and
                // all_white otherwise.
                if (ThemeSettings.isLightTheme(context)) {
                    tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
                } else {
                    tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
                }
                tempHolder.usernameView.setText(userBean.getUsernameOrTTUserName());
                // Search results and forum cache rows use the forum avatar URL.
                ImageLoader.loadImage(context, userBean.getForumAvatarUrl(), tempHolder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                ((SearchUserHolder)holder).contentLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (null != listener)
                        {
                            listener.onItemClick(user, viewType);
                        }
                    }
                });
            }
            else if (viewType == 4)
            {
                SearchUserHolder tempHolder = (SearchUserHolder) holder;
                UserBean userBean = (UserBean) user;
                if (userBean.isTapaUser())
                {
                    tempHolder.statusImage.setVisibility(View.VISIBLE);
                    if (userBean.isVip())
                    {
                        tempHolder.statusImage.setImageResource(R.drawable.ic_vip);
                        VipBadgeHelper.applyVipStyle(context, tempHolder.statusImage);
                    }
                    else
                    {
                        tempHolder.statusImage.setImageResource(R.drawable.profile_logo);
                        VipBadgeHelper.clearVipStyle(tempHolder.statusImage);
                    }
                }
                else
                {
                    tempHolder.statusImage.setVisibility(View.GONE);
                }
                if (ThemeSettings.isLightTheme(context)) {
                    tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
                } else {
                    tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
                }
                tempHolder.usernameView.setText(userBean.getUsernameOrTTUserName());
                // Follower rows differ from types 2 and 6 only here: they load getTapaAvatarUrl
                // instead of the forum avatar.
                ImageLoader.loadImage(context, userBean.getTapaAvatarUrl(), tempHolder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                ((SearchUserHolder)holder).contentLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (null != listener)
                        {
                            listener.onItemClick(user, viewType);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Header rows never show the action text. The background switches between gray_e8 and
     * dark_bg_color by theme.
     */
    private void bindSectionTitle(RecyclerView.ViewHolder holder, String title)
    {
        SectionTitleHolder sectionHolder = (SectionTitleHolder)holder;
        sectionHolder.actionText.setVisibility(View.GONE);
        sectionHolder.titleLayout.setVisibility(View.VISIBLE);
        sectionHolder.titleText.setText(title);
        if (ThemeSettings.isLightTheme(context)) {
            sectionHolder.titleLayout.setBackgroundResource(R.color.gray_e8);
        }
        else
        {
            sectionHolder.titleLayout.setBackgroundResource(R.color.dark_bg_color);
        }
    }

    private void bindUserItem(UserBean bean, RecyclerView.ViewHolder holder)
    {
        // The cast requires a FollowUserHolder, so this is only called for types 1 and 8, which
        // uses the forum avatar URL.
        FollowUserHolder tempHolder = (FollowUserHolder)holder;
        if (bean.isTapaUser())
        {
            tempHolder.statusImage.setVisibility(View.VISIBLE);
            if (bean.isVip())
            {
                tempHolder.statusImage.setImageResource(R.drawable.ic_vip);
                VipBadgeHelper.applyVipStyle(context, tempHolder.statusImage);
            }
            else
            {
                tempHolder.statusImage.setImageResource(R.drawable.profile_logo);
                VipBadgeHelper.clearVipStyle(tempHolder.statusImage);
            }
        }
        else
        {
            tempHolder.statusImage.setVisibility(View.GONE);
        }
        if (ThemeSettings.isLightTheme(context)) {
            tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
        } else {
            tempHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
        }
        tempHolder.usernameView.setText(bean.getUsernameOrTTUserName());
        ImageLoader.loadImage(context, bean.getForumAvatarUrl(), tempHolder.avatarView, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));

    }
}
