/*
 * Backs the who's-online ListView with two parallel lists, one of row types and one of row
 * objects, kept in step by addItem. Rows are a header string (type 0), forum users (1), a loading
 * marker (2), an empty marker (3), users shown by their Tapatalk name and avatar (4), and a
 * no-permission marker (5). getView switches on the type to build a row view or reuse a recycled
 * one. The fragment fills the adapter through addLoadingItem, setUsers for each page, or
 * showNoPermission. Each of these ends by notifying the list.
 */
package com.syledor.tapatalkpro.forum.home.whosonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public final class WhoOnlineAdapter extends BaseAdapter {
    /**
     * Stored as the item for non-data rows. getView picks the layout from the row type, never from
     * these strings.
     */
    public static String LOADING_VIEW_TAG = "view_loading_view";
    public static String NO_DATA_VIEW_TAG = "view_nodata_view";
    /**
     * Always the same length and order as items, so index i of each describes row i.
     */
    private List<Integer> itemTypes = new ArrayList<Integer>();
    private List<Object> items = new ArrayList<Object>();
    /**
     * Written on every setUsers call, but it reaches the header text only when the first page
     * builds the header.
     */
    public int onlineCount = 0;
    public Context context;
    private ForumStatus forumStatus;
    private int offset = 0;
    private WhoOnlineFragment fragment;
    public LayoutInflater inflater;
    private boolean canWhoOnline = false;

    public WhoOnlineAdapter(Context c, ForumStatus forumStatus, WhoOnlineFragment frag, boolean canWhoOnline) {
        this.context = c;
        this.canWhoOnline = canWhoOnline;
        this.forumStatus = forumStatus;
        this.fragment = frag;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds or reuses a person row. A recycled view is cast straight to its PersonViewHolder tag.
     * This holds because only types 1 and 4 come here, and ListView hands back recycled views per
     * view type. isTapa picks the Tapatalk avatar and name instead of the forum ones.
     */
    private View bindUserView(View view, ViewGroup parent, UserBean bean, boolean isTapa) {
        PersonViewHolder item; // Bind the UI components to views
        if (view == null) {
            item = new PersonViewHolder(this);
            view = inflater.inflate(R.layout.layout_person_item, parent, false);
            item.avatar = (RoundedImageView) view.findViewById(R.id.person_item_avatar);
            item.forumNameText = (TtfTypeTextView) view.findViewById(R.id.person_item_forum_name);
            item.usernameText = (TtfTypeTextView) view.findViewById(R.id.person_item_username);
            item.followButton = (FollowButton) view.findViewById(R.id.person_item_follow);
            item.vipImage = (ImageView) view.findViewById(R.id.person_item_vip_img);
            item.tapaUserImage = (ImageView) view.findViewById(R.id.person_item_tapauser_img);
            item.forumNameText.setTextSize(13);
            item.adminLogo = (ImageView) view.findViewById(R.id.admin_logo);
            item.moderatorLogo = (ImageView) view.findViewById(R.id.moderator_logo);
            view.setTag(item);
        } else {
            item = (PersonViewHolder) view.getTag();
        }

        // Set bean data
        if (isTapa) {
            // Tapatalk avatars always go through the image loader. Forum avatars use the themed
            // default icon directly when the URL is empty, and the same icon is the placeholder
            // while loading.
            ImageLoader.loadImage(this.context, bean.getTapaAvatarUrl(), item.avatar, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
        } else {
            if (StringUtils.isEmpty(bean.getForumAvatarUrl())) {
                item.avatar.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            } else {
                ImageLoader.loadImage(this.context, bean
                        .getForumAvatarUrl(), item.avatar, ThemeUtil.getThemedResource(context, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            }
        }

        // The second line shows the last activity. It is hidden when empty, so a recycled row
        // never keeps a previous user's text.
        if (StringUtils.isEmpty(bean.getLastActivity())) {
            item.forumNameText.setVisibility(View.GONE);
        } else {
            item.forumNameText.setVisibility(View.VISIBLE);
            item.forumNameText.setText(bean.getLastActivity());
        }
        if (isTapa) {
            item.usernameText.setText(bean.getTapaUsername());
        } else {
            // A null forum username shows a fallback string resource instead.
            if (bean.getForumUsername() != null) {
                item.usernameText.setText(bean.getForumUsername());
            } else {
                item.usernameText.setText(this.context.getResources().getString(R.string.conversation_no_participant_name));
            }
        }

        StringUtils.checkTapatalkAccount();
        // The badge icons and the follow button end up hidden on every person row.
        item.vipImage.setVisibility(View.GONE);
        item.tapaUserImage.setVisibility(View.GONE);

        StringUtils.checkTapatalkAccount();
        item.followButton.setVisibility(View.GONE);

        return view;
    }

    /**
     * Every addition goes through here so the type list and item list never drift apart.
     */
    private void addItem(int type, Object item) {
        this.itemTypes.add(type);
        this.items.add(item);
    }

    public final void addLoadingItem() {
        this.addItem(2, LOADING_VIEW_TAG);
    }

    /**
     * clearFirst marks the first page. It resets both lists, which also drops the loading row, and
     * adds the header with the count: a count of 37 gives the header string followed by " (37)".
     * Later pages only append user rows. A null or empty page adds the no-data row only when
     * clearing. On a later page nothing is added, though the list is still notified.
     */
    public final void setUsers(List<UserBean> beans, boolean clearFirst, int onlineCount) {
        this.onlineCount = onlineCount;
        if (clearFirst) {
            this.itemTypes.clear();
            this.items.clear();
        }
        // Add users
        if (beans != null && beans.size() > 0) {
            if (clearFirst) {
                this.addItem(0, context.getString(R.string.people_currently_online) + " (" + this.onlineCount + ")");
            }
            for (int i = 0; i < beans.size(); i++) {
                this.addItem(1, beans.get(i));
            }
        } else {
            // Show no data view
            if (clearFirst) {
                this.addItem(3, NO_DATA_VIEW_TAG);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces everything with one type-5 row. It reuses the no-data tag, so only the type tells
     * the two message rows apart.
     */
    public final void showNoPermission() {
        this.itemTypes.clear();
        this.items.clear();
        this.addItem(5, NO_DATA_VIEW_TAG);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return itemTypes.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position is the id, so ids shift whenever rows are cleared or inserted.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    @Override
    public final int getViewTypeCount() {
        // ListView requires every type from getItemViewType to be below this count. Types here run
        // from 0 to 5.
        return 6;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        TitleViewHolder groupView;
        if (type == 0) {
            String text = (String) this.getItem(position);
            // The tag's class is checked before reuse, so a view without a TitleViewHolder is
            // inflated afresh.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof TitleViewHolder)) {
                groupView = new TitleViewHolder(this);
                view = inflater.inflate(R.layout.people_online_title, parent, false);
                groupView.titleText = (TtfTypeTextView) view.findViewById(R.id.title_name);
                view.setTag(groupView);
            } else {
                groupView = (TitleViewHolder) view.getTag();
            }
            groupView.titleText.setText(text);
        } else if (type == 1) {
            UserBean bean = (UserBean) this.getItem(position);
            view = this.bindUserView(view, parent, bean, false);
        } else if (type == 2) {
            // Loading and message rows ignore the recycled view and are created every time. The
            // loading row gets a fixed height from a dimension resource.
            view = new TapaTalkLoading(context, 1);
            ((TapaTalkLoading) view).setHeightInAbsListView(context.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
            view.setOnClickListener(null);
        } else if (type == 3 || type == 5) {
            view = inflater.inflate(R.layout.nodata_view, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.message_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.message_icon);
            if (type == 3) {
                textView.setText(context.getString(R.string.whosonlinenodata));
                imageView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.empty_icon_people, R.drawable.empty_icon_people_dark));
            } else if (type == 5) {
                textView.setText(context.getString(R.string.whosonlinenopermission));
                imageView.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.forum_lock, R.drawable.forum_lock_dark));
            }
            view.setOnClickListener(null);
        } else if (type == 4) {
            // Same item cast as type 1, but bound with isTapa true.
            UserBean bean = (UserBean) this.getItem(position);
            view = this.bindUserView(view, parent, bean, true);
        }
        return view;
    }
}
