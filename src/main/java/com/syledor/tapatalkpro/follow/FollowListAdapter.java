/*
 * Turns the activity's users into a flat list of ListItem rows for a RecyclerView. View type 0 is
 * a section title and view type 1 is a person. Rows come from appendUsers for paged lists or from
 * addSections for grouped data. addSections also sets the sectioned flag, which enables pending-id
 * tracking and changes which name a person row shows. The list returned by getItems is live: the
 * activity removes rows from it directly and then calls notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until replaceUsers, appendUsers or addSections creates it. getItemCount and the bind
     * methods need it to exist.
     */
    ArrayList<ListItem> items;
    OnUserClickListener listener;
    Activity activity;
    private ArrayList<UserBean> userBeans;
    /**
     * Account ids with a follow request in flight. They are tracked only in sectioned mode.
     */
    private ArrayList<Integer> pendingIds;
    private int forumId;
    private int currentUserId;
    private FollowListType listType;
    private LayoutInflater inflater;
    private boolean pendingLoad = false;
    private boolean pendingRefresh = false;
    /**
     * Set once by addSections and never cleared.
     */
    private boolean sectioned = false;

    public FollowListAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        userBeans = new ArrayList<>();
        currentUserId = UserSession.getInstance().getAuid();
    }

    public ArrayList<ListItem> getItems() {
        return items;
    }

    public void setForumId(int ftid) {
        this.forumId = ftid;
    }

    /**
     * Appends titled groups in the SparseArray's key order. A group with no users gets no title
     * row at all. For example, keys 0 and 1 with users [a, b] and [] yield title 0, a, b; a and b
     * get user type 1, and group 1 is skipped. Users from other keys get user type 0.
     */
    public void addSections(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> users) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (titles != null && users != null) {
            sectioned = true;
            for (int i = 0; i < titles.size(); i++) {
                int type = titles.keyAt(i);
                String title = titles.get(type);
                ArrayList<UserBean> userBeans = users.get(type);
                if (!StringUtils.isEmpty(userBeans)) {
                    ListItem titleItem = new ListItem();
                    titleItem.setViewType(0);
                    titleItem.setData(title);
                    items.add(titleItem);
                    for (UserBean bean : userBeans) {
                        ListItem item = new ListItem();
                        item.setViewType(1);
                        item.setData(bean);
                        item.setUserType(type == 0 ? 1 : 0);
                        items.add(item);
                    }
                }
            }
        }
    }

    public void setListType(FollowListType type) {
        this.listType = type;
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void setPendingIds(ArrayList<Integer> pendingIds) {
        this.pendingIds = pendingIds;
    }

    /**
     * Clears the list and then appends the given users.
     */
    public void replaceUsers(ArrayList<UserBean> users, boolean sort) {
        // Only items is cleared. Sections added earlier are removed too, but the sectioned flag
        // stays set.
        if (items != null) items.clear();
        appendUsers(users, sort);
    }

    /**
     * Counts rows with user type 1: every row of an unsorted page, the Tapatalk users of a sorted
     * page, or the key-0 group in sectioned mode. Title rows have user type 0 by default and are
     * not counted unless ListItem sets otherwise.
     */
    public int countUserItems() {
        int count = 0;
        if (items != null) {
            for (ListItem item : items) {
                if (item.getUserType() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Integer.valueOf makes remove match by value instead of treating the id as a list index. Only
     * one occurrence is removed, while addPending can add the same id more than once.
     */
    public void removePending(int authorId) {
        if (sectioned && authorId != 0) {
            if (pendingIds == null) {
                pendingIds = new ArrayList<>();
            }

            pendingIds.remove(Integer.valueOf(authorId));
        }
    }

    /**
     * Appends rather than replaces. The item list is created even when beans is null, so callers
     * can rely on it existing afterwards.
     */
    public void appendUsers(ArrayList<UserBean> beans, boolean needSort) {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (beans == null) return;
        // The sort keeps the order within each group. For example, [g1, t1, g2, t2], where t marks
        // Tapatalk users, becomes t1, t2 (user type 1) followed by g1, g2 (user type 0).
        if (needSort) {
            // Tapatalk users first, then the others
            ArrayList<UserBean> tapaUsers = new ArrayList<>();
            ArrayList<UserBean> guestUsers = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                UserBean userBean = beans.get(i);
                if (userBean.isTapaUser()) {
                    tapaUsers.add(userBean);
                } else {
                    guestUsers.add(userBean);
                }
            }

            if (tapaUsers.size() > 0) {
                for (int i = 0; i < tapaUsers.size(); i++) {
                    ListItem item = new ListItem();
                    item.setViewType(1);
                    item.setUserType(1);
                    item.setData(tapaUsers.get(i));

                    items.add(item);
                }
            }

            if (guestUsers.size() > 0) {

                for (int i = 0; i < guestUsers.size(); i++) {
                    ListItem item = new ListItem();
                    item.setViewType(1);
                    item.setUserType(0);
                    item.setData(guestUsers.get(i));
                    items.add(item);
                }
            }
        }
        else {
            // Unsorted rows all get user type 1, so they count in countUserItems and never show a
            // forum name.
            for (int i = 0; i < beans.size(); i++) {
                ListItem item = new ListItem();
                item.setViewType(1);
                item.setData(beans.get(i));
                item.setUserType(1);
                items.add(item);
            }
        }
    }

    /**
     * Ignored outside sectioned mode and for account id 0.
     */
    public void addPending(int authorId) {
        if (sectioned && authorId != 0) {
            if (pendingIds == null) {
                pendingIds = new ArrayList<>();
            }

            pendingIds.add(authorId);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Person rows cast their data to UserBean, so only view type 1 rows may hold users. Title rows
     * show their data's toString.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowPersonViewHolder) {
            FollowPersonViewHolder person = (FollowPersonViewHolder) holder;
            ListItem item = items.get(position);
            UserBean bean = (UserBean) item.getData();

            // A user with both ids 0 is shown as a guest with the default avatar.
            if (bean.getFuid() != 0 || bean.getAuid() != 0) {
                // Likes lists and forum profile lists show forum avatars. Account-level lists show
                // the Tapatalk avatar, with the themed default avatar as placeholder.
                boolean forum = listType == FollowListType.LIKES_LIST
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING;
                int res = ThemeUtil.getThemedResource(activity,
                        R.drawable.default_avatar, R.drawable.default_avatar_dark);
                if (forum) {
                    ImageLoader.loadImage(activity, bean.getForumAvatarUrl(), person.avatar, res);
                } else {
                    ImageLoader.loadImage(activity, bean.getTapaAvatarUrl(), person.avatar, res);
                }

                // The Tapatalk name is preferred only on account-level lists, for Tapatalk users,
                // and in sectioned mode only when the user has no forum id. Otherwise the forum
                // name is used, and if that is empty the guest label is shown.
                boolean showTapa = !forum
                        && (!sectioned || bean.getFid() == 0)
                        && bean.isTapaUser();
                if (showTapa && !StringUtils.isEmpty(bean.getTapaUsername())) {
                    person.usernameView.setText(bean.getTapaUsername());
                }
                else if (!StringUtils.isEmpty(bean.getForumUsername())) {
                    person.usernameView.setText(bean.getForumUsername());
                }
                else {
                    person.usernameView.setText(activity.getString(R.string.fav_guest_label));
                }
            } else {
                person.avatar.setImageResource(ThemeUtil.getThemedResource(activity,
                        R.drawable.default_avatar, R.drawable.default_avatar_dark));
                person.usernameView.setText(activity.getString(R.string.fav_guest_label));
            }
            StringUtils.isFeatureEnabled();
            person.vipImage.setVisibility(View.GONE);
            person.tapauserImage.setVisibility(View.GONE);
            StringUtils.isFeatureEnabled();

            // The follow button, the VIP badge and the Tapatalk badge are hidden on every bind, so
            // recycled views never keep them.
            person.followButton.setVisibility(View.GONE);
            boolean isSectioned = item.getUserType() == 1;
            // Only user type 0 rows with a forum name show it, and never on a likes list.
            if (!isSectioned && !StringUtils.isEmpty(bean.getForumName())
                    && listType != FollowListType.LIKES_LIST) {
                person.forumNameView.setVisibility(View.VISIBLE);
                person.forumNameView.setText(bean.getForumName());
            } else {
                person.forumNameView.setVisibility(View.GONE);
            }
        } else if (holder instanceof FollowTitleViewHolder) {
            FollowTitleViewHolder title = (FollowTitleViewHolder) holder;
            // Only a title at the very top of the list shows its divider.
            if (position == 0) {
                title.dividerView.setVisibility(View.VISIBLE);
            }
            else {
                title.dividerView.setVisibility(View.GONE);
            }

            ListItem item = items.get(position);
            title.titleView.setText(item.getData().toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must match the view types set in appendUsers and addSections: 0 builds a title holder
        // and every other value builds a person holder.
        if (viewType == 0) {
            return new FollowTitleViewHolder(this, inflater.inflate(R.layout.people_online_title, parent, false));
        }
        return new FollowPersonViewHolder(this, inflater.inflate(R.layout.layout_person_item, parent, false));
    }
}
