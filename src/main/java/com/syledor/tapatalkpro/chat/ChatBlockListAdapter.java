/*
 * Backs a list view of chat users, drawing each BUser as a row with a name and an avatar. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, and inflates a new row only
 * when none is passed in. The list can be swapped with setUsers.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

final class ChatBlockListAdapter extends BaseAdapter {
    private ArrayList<BUser> users;
    private Context context;
    final ChatBlockListActivity activity;

    public ChatBlockListAdapter(ChatBlockListActivity activity, Context context, ArrayList<BUser> us) {
        super();
        users = new ArrayList<>();
        this.activity = activity;
        this.context = context;
        this.users = us;
    }
    /**
     * Only swaps the list; the caller has to refresh the view for the change to show.
     */
    public final void setUsers(ArrayList<BUser> users) {
        this.users = users;
    }
    @Override
    public final int getCount() {
        return users.size();
    }
    @Override
    public final Object getItem(int position) {
        return users.get(position);
    }
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        BUser user = (BUser) getItem(position);
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in; its holder is stored in
        // the tag for later reuse.
        if (view == null) {
            holder = new ViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.chat_user_item, null);
            holder.avatar = (RoundedImageView) view.findViewById(R.id.avater_bg);
            holder.username = (TextView) view.findViewById(R.id.participatesUser);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // When the name is empty the text is not set, so a recycled row keeps the text it already
        // had.
        if (!StringUtils.isEmpty(user.getName())) {
            holder.username.setText(user.getName());
        }
        // The placeholder avatar depends on the theme: a transparent default in the light theme, a
        // dark one otherwise.
        ImageLoader.loadImage(activity, user.getPictureThumbnail(), holder.avatar, ThemeSettings.isLightTheme(context) ? R.drawable
            .default_avatar_trans : R.drawable.default_avatar_dark);
        return view;
    }
}
