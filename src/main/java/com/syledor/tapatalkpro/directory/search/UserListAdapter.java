/*
 * Turns the activity's displayedUsers into a flat list of rows in two steps. groupItems filters
 * users and sorts them into the activity's groupedUsers map, and reload flattens that map into
 * title strings, each followed by its users. resetItems clears the map and groupItems only adds to
 * it, so the map must be cleared before regrouping or users repeat. None of these methods notify
 * the adapter; callers must do that after a change.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The users of the pick-a-user screen, grouped (followed users, then the directory's members, then each
 * forum's users) and narrowed to the typed keyword; a tap offers chat or a private message.
 */
final class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SearchFollowUserActivity activity;
    private final List<Object> rows = new ArrayList<>();

    UserListAdapter(android.content.Context context, SearchFollowUserActivity activity) {
        this.activity = activity;
    }

    /** Forgets the groups. */
    void resetItems() {
        activity.groupedUsers.clear();
    }

    /** Groups the listed users, each once, whose name holds the keyword. */
    void groupItems() {
        // The keyword is lower-cased with Locale.ROOT, and so is each name, so matching ignores
        // case the same way in every device locale; an empty keyword matches every user.
        String keyword = activity.searchKeyword.toLowerCase(Locale.ROOT);
        HashSet<String> seen = new HashSet<>();
        for (UserBean user : activity.displayedUsers) {
            // Identity key: a user with an account id uses it, e.g. "a42"; others use forum id and
            // forum user id, e.g. "f7|15", so the same forum member listed twice is counted once.
            String key = user.getAuid() != 0 ? "a" + user.getAuid() : "f" + user.getFid() + "|" + user.getFuid();
            // seen.add returns false for a key already met, so repeats are skipped; then users
            // whose name lacks the keyword are skipped.
            if (!seen.add(key) || !name(user).toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            // Followed users go in one group whatever their forum; others go under their forum's
            // name when they have a forum id, and otherwise under the hello_tapatalk string.
            String group = user.isFollowing() ? activity.getString(R.string.search_following_title)
                    : user.getFid() != 0 ? user.getForumName() : activity.getString(R.string.hello_tapatalk);
            if (!activity.groupedUsers.containsKey(group)) {
                activity.groupedUsers.put(group, new ArrayList<UserBean>());
            }
            activity.groupedUsers.get(group).add(user);
        }
        reload();
    }

    /** Lays the groups out as rows: each group's title, then its users. */
    void reload() {
        rows.clear();
        // Row order follows the map's iteration order, both for the groups and for their titles.
        for (Map.Entry<String, ArrayList<UserBean>> group : activity.groupedUsers.entrySet()) {
            rows.add(group.getKey());
            rows.addAll(group.getValue());
        }
    }

    static String name(UserBean user) {
        String name = user.getTTUserNameOrUserName();
        // A missing name becomes empty, which matches only an empty keyword.
        return name == null ? "" : name;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Titles are Strings (type 0) and users are type 1; only type 1 rows get the click
        // listener.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
        if (viewType == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; -1 means the holder is no longer in the
                    // list, so the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        activity.showChatTypeDialog((UserBean) rows.get(position));
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        ((TextView) holder.itemView).setText(row instanceof String ? (String) row : name((UserBean) row));
    }
}
