/*
 * Lists recommended people under category headers in one flat list and tracks which of them are
 * selected. setPeople flattens the category map into items, putting each category name as a String
 * before its users, and preselects up to the first two users of each category. View type 0 is a
 * UserBean row bound through PersonViewHolder, and type 1 is a header bound through
 * GroupTitleViewHolder. onPersonClick toggles a user in selectedUsers, redraws that row's follow
 * button and notifies the OnPersonSelectListener, which can then read getSelectedUsers.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.search.GroupTitleViewHolder;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int userCount = 0;
    OnPersonSelectListener selectListener;
    /**
     * Shared with callers by reference: getSelectedUsers returns this same list.
     */
    ArrayList<UserBean> selectedUsers;
    /**
     * A mix of String headers and UserBean rows; getItemViewType tells them apart by class.
     */
    ArrayList<Object> items;
    private LayoutInflater inflater;

    public PersonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();
        selectedUsers = new ArrayList<>();
    }

    // Toggles the selection of the person at the given position
    void onPersonClick(int position, PersonViewHolder viewHolder) {
        // Positions holding a header are ignored; only the touched row's follow button is redrawn,
        // not the whole list.
        Object item = items.get(position);
        if (item instanceof UserBean) {
            UserBean user = (UserBean) item;
            if (selectedUsers.contains(user)) {
                selectedUsers.remove(user);
            } else {
                selectedUsers.add(user);
            }
            bindFollow(viewHolder, selectedUsers.contains(user));
            if (selectListener != null) {
                selectListener.onSelect();
            }
        }
    }

    static void bindFollow(PersonViewHolder viewHolder,boolean isFollow){
        viewHolder.followButton.setFollow(isFollow);
    }

    public final ArrayList<UserBean> getSelectedUsers() {
        return selectedUsers;
    }


    public final void setSelectListener(OnPersonSelectListener listener) {
        selectListener = listener;
    }

    public final void setPeople(HashMap<String,ArrayList<UserBean>> people) {
        if (items == null){
            items = new ArrayList<>();
        }
        items.clear();
        if(people != null) {
            // Category order follows HashMap iteration, which does not keep insertion order.
            Iterator iterator = people.keySet().iterator();
            while(iterator.hasNext()){
                String category = (String) iterator.next();
                items.add(category);
                ArrayList<UserBean> categoryPeople = people.get(category);
                // Each key must map to a non-null list.
                items.addAll(categoryPeople);
                // Preselects the first min(size, 2) users: a category of five adds its first two,
                // a category of one adds just that one.
                selectedUsers.addAll(categoryPeople.subList(0,categoryPeople.size()>2 ? 2 : categoryPeople.size()));
                userCount += categoryPeople.size();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Anything that is not a UserBean, that is a category String, is a header.
        return items.get(position) instanceof UserBean ? 0 : 1;
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0){
            final UserBean user = (UserBean) items.get(position);
            PersonViewHolder pHolder = (PersonViewHolder) holder;
            // Prefers the account avatar URL and falls back to the forum avatar when it is empty;
            // the default avatar is the placeholder.
            String headUrl = StringUtils.isEmpty(user.getTapaAvatarUrl() ) ? user.getForumAvatarUrl() : user.getTapaAvatarUrl();
            ImageLoader.loadImage(context, headUrl, pHolder.avatarView, R.drawable.default_avatar);
            pHolder.usernameView.setText(user.getTTUserNameOrUserName());
            // Follow state is taken from selectedUsers on every bind, so recycled rows show the
            // right state.
            bindFollow(pHolder,selectedUsers.contains(user));
            // The VIP badge wins over the user badge, so at most one of the two is visible.
            if (user.isVip()){
                pHolder.vipImage.setVisibility(View.VISIBLE);
                pHolder.tapaUserImage.setVisibility(View.GONE);
            }else {
                pHolder.vipImage.setVisibility(View.GONE);
                if (user.isTapaUser()){
                    pHolder.tapaUserImage.setVisibility(View.VISIBLE);
                }else {
                    pHolder.tapaUserImage.setVisibility(View.GONE);
                }
            } 
        } else if(holder instanceof GroupTitleViewHolder) {
            String title = (String) items.get(position);
            ((GroupTitleViewHolder) holder).bind(position, title);
        } 
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0){
            view = inflater.inflate(R.layout.layout_ob_person_item, viewGroup, false);
            holder = new PersonViewHolder(view,this);
        }else{
            view = inflater.inflate(R.layout.layout_group_title, viewGroup, false);
            holder = new GroupTitleViewHolder(view,"tk_recommend_people");
        }
        return holder;
    }
}
