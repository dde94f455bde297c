/*
 * Backs a list of a chat room's participants mixed with section titles. BUser items get a user row
 * and every other item a title row. For each user the row picks a display name, VIP and role
 * badges and an avatar source, and the name and avatar rules depend on whether the room URL marks
 * a forum room. Row holders are kept in the row view's tag, so recycled rows skip inflation and
 * view lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.BlockedRoomCheck;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ChatInfoAdapter extends BaseAdapter {

    /**
     * Replaced by setItems; the given list is stored as is, not copied.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * True for forum rooms; names and avatars then come from the forum account instead of the chat
     * account.
     */
    private boolean showForumNames;
    /**
     * Forum ID read from the room URL and used only to load forum avatars.
     */
    private int forumId;

    public ChatInfoAdapter(Context context, ArrayList<Object> items, String url) {
        this.context = context;
        this.items = items;
        showForumNames = BlockedRoomCheck.isForumRoom(url);
        forumId = BlockedRoomCheck.getForumId(url);
    }

    /**
     * Does not notify observers, so the list redraws only after notifyDataSetChanged is called.
     */
    public final void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns 0 for a BUser and 1 for anything else, which stays within the two types declared by
     * getViewTypeCount.
     */
    @Override
    public final int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof BUser) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            BUser vuser = (BUser) getItem(position);
            ChatUserViewHolder2 userViewHolder;
            if (convertView == null) {
                userViewHolder = new ChatUserViewHolder2(this);
                // Inflated with a null parent, so the root view's layout parameters from the XML
                // are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_info_useritem, null);
                userViewHolder.avatarBg = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
                userViewHolder.participatesUser = (TextView) convertView.findViewById(R.id.participatesUser);
                userViewHolder.adminLogo = (ImageView) convertView.findViewById(R.id.admin_logo);
                userViewHolder.vipLogo = (ImageView) convertView.findViewById(R.id.vip_logo);
                // The VIP badge image is set once here; each bind only toggles its visibility.
                VipBadgeHelper.showVipBadge(context, userViewHolder.vipLogo);
                userViewHolder.msgCount = (TextView) convertView.findViewById(R.id.msg_count);
                convertView.setTag(userViewHolder);
            } else {
                userViewHolder = (ChatUserViewHolder2) convertView.getTag();
            }

            // Forum rooms always show the forum user name. Other rooms prefer the chat name and
            // fall back to the forum name. In both cases an empty forum name shows the
            // unregistered string.
            if (showForumNames) {
                userViewHolder.participatesUser.setText(StringUtils.isEmpty(vuser.getForumUserName()) ? context.getString(R.string.unregistered) : vuser.getForumUserName());
            } else {
                if (!StringUtils.isEmpty(vuser.getName())) {
                    userViewHolder.participatesUser.setText(vuser.getName());
                } else {
                    userViewHolder.participatesUser.setText(StringUtils.isEmpty(vuser.getForumUserName()) ? context.getString(R.string.unregistered) : vuser.getForumUserName());
                }
            }

            if (vuser.isVip()) {
                userViewHolder.vipLogo.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.vipLogo.setVisibility(View.GONE);
            }

            // Role 1 shows the moderator badge, any higher role the admin badge, and 0 or less
            // hides it.
            if (vuser.getRole() > 0) {
                userViewHolder.adminLogo.setVisibility(View.VISIBLE);
                if (vuser.getRole() == 1) {
                    userViewHolder.adminLogo.setImageResource(R.drawable.moderator_logo);
                } else {
                    userViewHolder.adminLogo.setImageResource(R.drawable.chat_admin_logo);
                }
            } else {
                userViewHolder.adminLogo.setVisibility(View.GONE);
            }

            // Rows with these entity IDs are actions rather than users, and they get a themed add
            // or remove icon instead of an avatar.
            if ("add_people".equals(vuser.getEntityID()) || "mod_people".equals(vuser.getEntityID())) {
                userViewHolder.avatarBg.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.chat_add_people, R.drawable.chat_add_people_dark));
            } else if ("remove_people".equals(vuser.getEntityID())) {
                userViewHolder.avatarBg.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.chat_remove_people, R.drawable.chat_remove_people_dark));
            } else if (showForumNames) {
                ImageLoader.loadAvatar(forumId, String.valueOf(vuser.getFuid()), "", userViewHolder.avatarBg,
                        ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
            } else {
                ImageLoader.loadImage(context, vuser.getPictureThumbnail(), userViewHolder.avatarBg,
                        ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark);
            }
            // The message count is always hidden in this list.
            userViewHolder.msgCount.setVisibility(View.GONE);
        } else {
            ChatUserTitleViewHolder holder;
            // The tag type is also checked, so a recycled view holding another holder type is
            // inflated again instead of being cast.
            if (convertView == null || !(convertView.getTag() instanceof ChatUserTitleViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_userlist_title, parent, false);
                holder = new ChatUserTitleViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChatUserTitleViewHolder) convertView.getTag();
            }
            // Title rows must be Strings, because every non-BUser item is cast to String here.
            String title = (String) holder.adapter.getItem(position);
            holder.title.setText(title);
        }

        return convertView;
    }
}
