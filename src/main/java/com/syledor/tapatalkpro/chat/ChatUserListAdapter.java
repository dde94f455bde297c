/*
 * Drives a RecyclerView of users grouped under section titles, with an optional trailing loading
 * row, for picking people in ChatAddPeopleFragment. Two parallel lists hold the rows: items keeps
 * the section name, UserBean or placeholder string, and viewTypes keeps the matching type string
 * at the same index, so every mutator adds to or removes from both. getItemViewType maps those
 * strings to 0, 1 or 2, and onCreateViewHolder and onBindViewHolder branch on that number. Tapping
 * a user row passes the bean to the listener, and inviteMode changes which name and icons a user
 * row shows.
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
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class ChatUserListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Parallel to viewTypes, so index i of both describes row i; getItemCount uses this list's
     * size.
     */
    private List<Object> items = new ArrayList<>();
    ChatAddPeopleFragment listener;
    private boolean inviteMode = false;
    private List<String> viewTypes = new ArrayList<>();

    public ChatUserListAdapter(Context context, ChatAddPeopleFragment userListFragment) {
        this.context = context;
        this.listener = userListFragment;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * removeLoadingItem only checks the last entry, so the placeholder can be removed only while
     * nothing has been added after it.
     */
    public final void addLoadingItem() {
        this.viewTypes.add("view_loding");
        this.items.add("view_loding");
    }

    /** Starts the list over, showing the loading row until the users come. */
    public final void init() {
        clear();
        addLoadingItem();
    }

    public final void addUser(UserBean user) {
        this.items.add(user);
        this.viewTypes.add("view_search_user_content");
    }

    public final void addSection(String name) {
        this.viewTypes.add("view_selection");
        this.items.add(name);
    }

    /**
     * Rebuilds both lists from the map in its insertion order: one title row per key, then that
     * key's users sorted by UserBean's natural order (the caller's list is sorted in place). For
     * example, {"A": [u2, u1]} with loading true, where u1 sorts first, gives items "A", u1, u2,
     * "view_loding" and view types 0, 1, 1, 2. This method and the add methods don't notify the
     * RecyclerView; only removeLoadingItem calls notifyDataSetChanged.
     */
    public final void setData(LinkedHashMap<String, ArrayList<UserBean>> userMap, boolean loading) {
        this.items.clear();
        this.viewTypes.clear();
        if (userMap.size() > 0) {
            for (String key : userMap.keySet()) {
                this.viewTypes.add("view_selection");
                this.items.add(key);
                ArrayList<UserBean> list = userMap.get(key);
                Collections.sort(list);
                for (int i = 0; i < list.size(); i++) {
                    this.viewTypes.add("view_search_user_content");
                    this.items.add(list.get(i));
                }
            }
        }
        if (loading) {
            addLoadingItem();
        }
    }

    public final void setInviteMode(boolean inviteMode) {
        this.inviteMode = inviteMode;
    }

    // Drops the trailing loading placeholder from both lists, if present
    public final void removeLoadingItem() {
        if (this.viewTypes.size() > 0) {
            String object = this.viewTypes.get(this.viewTypes.size() - 1);
            if (object != null && "view_loding".equals(object)) {
                this.viewTypes.remove(this.viewTypes.size() - 1);
            }
        }
        if (this.items.size() > 0) {
            Object object2 = this.items.get(this.items.size() - 1);
            // String.valueOf lets the check run on any entry, because items mixes strings and
            // UserBean objects.
            if (object2 != null && "view_loding".equals(String.valueOf(object2))) {
                this.items.remove(this.items.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    public final boolean isInviteMode() {
        return this.inviteMode;
    }

    public final void clear() {
        this.items.clear();
        this.viewTypes.clear();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A section string gives 0, the placeholder gives 2, and anything else, meaning user rows,
        // gives 1.
        return "view_selection".equals(this.viewTypes.get(position)) ? 0 : "view_loding".equals(this.viewTypes.get(position)) ? 2 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = R.drawable.default_profile_avatar;
        Object user = this.items.get(position);
        int type = getItemViewType(position);
        // A null item binds nothing, and loading rows (type 2) fall through both branches and keep
        // their inflated layout.
        if (user != null) {
            if (type == 1) {
                final UserBean user2 = (UserBean) user;
                UserItemHolder section = (UserItemHolder) holder;
                // Users shown in Tapatalk get their Tapatalk avatar and others their forum avatar;
                // the fallback drawable follows the theme.
                if (user2.isShowInTapatalk()) {
                    ImageLoader.loadImage(this.context, user2.getTapaAvatarUrl(), section.avatar,
                            !ThemeSettings.isLightTheme(this.context) ? R.drawable.default_profile_avatar_dark : i);
                } else {
                    ImageLoader.loadImage(this.context, user2.getForumAvatarUrl(), section.avatar,
                            !ThemeSettings.isLightTheme(this.context) ? R.drawable.default_profile_avatar_dark : i);
                }
                // A new listener is set on every bind and captures this row's bean, so a recycled
                // holder reports the user it currently shows.
                section.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (ChatUserListAdapter.this.listener != null) {
                            ChatUserListAdapter.this.listener.onListItemClick(user2);
                        }
                    }
                });
                // The Tapatalk name needs a nonzero auid and, in invite mode, also a zero fuid.
                // For example, inviteMode true with fuid 5 and auid 7 shows the forum username,
                // while inviteMode false with auid 7 shows the Tapatalk one.
                if ((user2.getFuid() == 0 || !this.inviteMode) && user2.getAuid() != 0) {
                    section.username.setText(user2.getTapaUsername());
                } else {
                    section.username.setText(user2.getForumUsername());
                }
                // The VIP badge appears only for users shown in Tapatalk whose view status is
                // positive.
                if (user2.getViewStatus() <= 0 || !user2.isShowInTapatalk()) {
                    section.vipIcon.setVisibility(View.GONE);
                } else {
                    section.vipIcon.setVisibility(View.VISIBLE);
                    VipBadgeHelper.showVipBadge(this.context, section.vipIcon);
                }
                // The tt icon appears only in invite mode, for a user with a positive auid who is
                // not shown in Tapatalk.
                if (!this.inviteMode || user2.isShowInTapatalk() || user2.getAuid() <= 0) {
                    section.ttIcon.setVisibility(View.GONE);
                } else {
                    section.ttIcon.setVisibility(View.VISIBLE);
                }
                // Both forum username and forum name must be non-empty. Users shown in Tapatalk
                // then get "name · forum", and others just the forum name.
                if (StringUtils.isEmpty(user2.getForumUsername()) || StringUtils.isEmpty(user2.getForumName())) {
                    section.description.setVisibility(View.GONE);
                } else {
                    section.description.setVisibility(View.VISIBLE);
                    if (user2.isShowInTapatalk()) {
                        section.description.setText(user2.getForumUsername() + " · " + user2.getForumName());
                    } else {
                        section.description.setText(user2.getForumName());
                    }
                }
                // Visibility is set in both cases because holders are reused, so a previously
                // checked row doesn't keep its mark.
                section.selectIcon.setImageResource(R.drawable.following);
                if (user2.isChecked()) {
                    section.selectIcon.setVisibility(View.VISIBLE);
                    return;
                } else {
                    section.selectIcon.setVisibility(View.GONE);
                    return;
                }
            } else if (type == 0) {
                SectionTitleHolder2 section = (SectionTitleHolder2) holder;
                String str = (String) user;
                // Section rows hide their action text and get a themed background color.
                section.actionText.setVisibility(View.GONE);
                section.titleLayout.setVisibility(View.VISIBLE);
                section.titleText.setText(str);
                section.titleLayout.setBackgroundResource(ThemeUtil.getThemedResource(this.context, R.color.gray_e8, R.color.dark_bg_color));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates a section title, 2 the loading-more row, and any other type a user row;
        // each holder gets a reference to this adapter.
        return viewType == 0 ? new SectionTitleHolder2(this, this.inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false)) : viewType == 2 ? new LoadingMoreHolder(this, this.inflater.inflate(R.layout.recycler_loading_more, parent, false)) : new UserItemHolder(this, this.inflater.inflate(R.layout.invite_name_item, parent, false));
    }
}
