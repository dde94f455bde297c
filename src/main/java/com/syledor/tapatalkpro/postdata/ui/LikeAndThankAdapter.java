/*
 * Lists the users of a like or thank list, one row per entry map given to the constructor. Each
 * row shows the entry's username and, when the avatar setting is on and the entry has a userid, an
 * avatar fetched from the URL built for that user on this forum. Divider and name styling follow
 * the current light or dark theme. handleResponse and refresh do nothing, so the rows come only
 * from the constructor's list.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.media.BaseProfileAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LikeAndThankAdapter extends BaseProfileAdapter {

    /**
     * Each map is one user, read through the keys "username" and "userid"; the userid value is
     * cast to String.
     */
    private ArrayList<HashMap> items;
    private ForumStatus forumStatus;
    private BaseActivity host;

    public LikeAndThankAdapter(Activity activity, ForumStatus fs, ArrayList<HashMap> items) {
        super(activity);
        fs.getUrl();
        // The activity must be a BaseActivity, or this cast throws ClassCastException.
        host = (BaseActivity) activity;
        this.forumStatus = fs;
        this.items = items;
    }

    @Override
    public void handleResponse(EngineResponse response) {

    }

    @Override
    public void refresh() {

    }

    class ViewHolder {
        TextView nameView;
        RoundedImageView avatarView;
        ImageView dividerView;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;

        // A view is reused only when its tag is this adapter's ViewHolder; any other view is
        // replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {

            viewholder = new ViewHolder();

            // Inflated with no parent, so the root layout params from the layout file are not
            // applied.
            convertView = LayoutInflater.from(host).inflate(R.layout.likeandthank_layout, null);
            viewholder.avatarView = convertView.findViewById(R.id.user_icon);
            viewholder.nameView = convertView.findViewById(R.id.user_name);
            viewholder.dividerView = convertView.findViewById(R.id.divice);

            // Theme styling is set once when the row is built, not again when it is reused.
            viewholder.dividerView.setBackgroundResource(ThemeUtil.getThemedResource(host,R.drawable.forum_item_diver,R.drawable.forum_item_diver_dark));
            ThemeUtil.styleUserName((Context) host,viewholder.nameView);
            convertView.setTag(viewholder);
        } else
            viewholder = (ViewHolder) convertView.getTag();

        // The name is set only for a non-null, non-empty username; otherwise setText is not
        // called.
        if (items.get(position).get("username") != null
                && !items.get(position).get("username").equals("")) {

            // EventParams wraps the entry so the username is read with "" as the fallback.
            EventParams params = new EventParams(items.get(position));

            viewholder.nameView.setText(params.getString("username", ""));

        }


        // The placeholder avatar matches the theme: the light image for the light theme, the dark
        // one otherwise.
        if (ThemeSettings.isShowAvatar(host)
                && items.get(position).get("userid") != null)
            ImageLoader.loadImage(host, StringUtils.getAvatarUrl(forumStatus, (String) items.get(position).get("userid")), viewholder.avatarView, ThemeSettings.isLightTheme(host) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
        else {
            viewholder.avatarView.setVisibility(View.GONE);
        }
        return convertView;
    }

}
