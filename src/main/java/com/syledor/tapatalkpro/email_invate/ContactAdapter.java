/*
 * Feeds a RecyclerView from the inherited item list, which mixes title strings and UserBean
 * contacts, and tracks which contacts are ticked in two selection lists: one for Tapatalk users
 * and one for everyone else. getItemViewType maps each item to a type, and onCreateViewHolder
 * inflates a title row or a contact row for that type. onBindViewHolder then fills the row and
 * sets the follow button from the matching selection list. Items that are neither of the two title
 * markers nor users fall through to FeedListAdapter for their type, creation and binding.
 */
package com.syledor.tapatalkpro.email_invate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class ContactAdapter extends FeedListAdapter {

    /**
     * Marker strings that the activity inserts into the item list. A string item equal to either
     * one becomes a type 0 title row, and the label that gets bound depends on which marker it is.
     */
    public static String ON_TAPATALK_TITLE = "on_tapatalk";
    public static String NOT_ON_TAPATALK_TITLE = "not_on_tapatalk";
    private LayoutInflater layoutInflater;
    private Activity hostActivity;
    /**
     * The selection lists are separate from the item list. A contact counts as ticked when it is
     * contained in the list for its kind.
     */
    private ArrayList<UserBean> selectedTapaUsers = new ArrayList<>();
    private ArrayList<UserBean> selectedNonTapaUsers = new ArrayList<>();

    public ContactAdapter(Activity activity) {
        super(activity);
        this.hostActivity = activity;
        this.layoutInflater = activity.getLayoutInflater();
    }

    // Toggles the selection of the contact at the given position
    static void toggleSelection(ContactAdapter adapter, int position) {
        // The cast requires a contact row: a position holding a title string throws
        // ClassCastException here. Membership is tested with contains and remove, so it depends on
        // UserBean equality.
        UserBean userBean = (UserBean) adapter.getItem(position);
        if (userBean != null) {
            if (userBean.isTapaUser()) {
                if (adapter.getSelectedTapaUsers().contains(userBean)) {
                    adapter.getSelectedTapaUsers().remove(userBean);
                } else {
                    adapter.getSelectedTapaUsers().add(userBean);
                }
            } else if (adapter.getSelectedNonTapaUsers().contains(userBean)) {
                adapter.getSelectedNonTapaUsers().remove(userBean);
            } else {
                adapter.getSelectedNonTapaUsers().add(userBean);
            }
            // Redraws every row so the button reflects the flipped state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

    public ArrayList<UserBean> getSelectedTapaUsers() {
        // Recreates the list if the field was nulled, so callers never receive null.
        if (selectedTapaUsers == null) {
            selectedTapaUsers = new ArrayList<>();
        }
        return selectedTapaUsers;
    }

    public void setSelectedTapaUsers(ArrayList<UserBean> userBeanList) {
        // Copies the given elements into the existing list instead of keeping the caller's list,
        // so later toggles do not change the source list. A null argument makes addAll throw.
        getSelectedTapaUsers().clear();
        getSelectedTapaUsers().addAll(userBeanList);
    }

    public ArrayList<UserBean> getSelectedNonTapaUsers() {
        if (selectedNonTapaUsers == null) {
            selectedNonTapaUsers = new ArrayList<>();
        }
        return selectedNonTapaUsers;
    }

    public void setSelectedNonTapaUsers(ArrayList<UserBean> userBeanList) {
        getSelectedNonTapaUsers().clear();
        getSelectedNonTapaUsers().addAll(userBeanList);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof String) {
            // Only the two title markers map to type 0. Any other string is typed by
            // FeedListAdapter.
            return ((NOT_ON_TAPATALK_TITLE.equals(getItem(position)) || ON_TAPATALK_TITLE.equals(getItem(position))) ? 0 : super.getItemViewType(position));
        } else if (getItem(position) instanceof UserBean) {
            UserBean user = (UserBean) getItem(position);
            // Type 1 is a Tapatalk user not yet followed, 3 a Tapatalk user already followed, and
            // 2 a contact not on Tapatalk. For example, isTapaUser true with isFollowing true
            // gives 3.
            return user.isTapaUser() ? (user.isFollowing() ? 3 : 1) : 2;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TitleViewHolder titleHolder = (TitleViewHolder)vh;
            final String titleType = (String) getItem(position);
            if (NOT_ON_TAPATALK_TITLE.equals(titleType))
                titleHolder.titleText.setText(hostActivity.getString(R.string.not_on_tapatalk));
            else
                titleHolder.titleText.setText(hostActivity.getString(R.string.on_tapatalk));
        } else if (1 == viewType || 2 == viewType || 3 == viewType) {
            ContactViewHolder viewHolder = (ContactViewHolder) vh;
            UserBean userBean = (UserBean) getItem(position);
            // The avatar falls back to a light or dark default drawable chosen by the current
            // theme.
            ImageLoader.loadImage(hostActivity, userBean.getTapaAvatarUrl(), viewHolder.avatar,
                    ThemeUtil.getThemedResource(hostActivity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
            viewHolder.username.setText(userBean.getUserName());
            // The second line of a contact row shows the email address, written into the view used
            // for a forum name.
            viewHolder.forumName.setText(userBean.getEmail());
            if (userBean.isTapaUser()) {
                // Type 3 rows have their follow button hidden by ContactViewHolder, so their tick
                // state is not set.
                if (!userBean.isFollowing()) {
                    viewHolder.followButton.setFollow(getSelectedTapaUsers().contains(userBean));
                }
            } else {
                viewHolder.followButton.setFollow(getSelectedNonTapaUsers().contains(userBean));
            }
        }
        // The superclass binding runs for every position, after this method's own title or contact
        // binding.
        super.onBindViewHolder(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View myView = layoutInflater.inflate(R.layout.people_online_title, parent, false);
            return new TitleViewHolder(this, myView);
        } else if (viewType == 1 || viewType == 2 || viewType == 3) {
            View myView = layoutInflater.inflate(R.layout.layout_person_item, parent, false);
            return new ContactViewHolder(myView, viewType, this);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
