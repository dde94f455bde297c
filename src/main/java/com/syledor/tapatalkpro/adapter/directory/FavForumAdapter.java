/*
 * Shows the user's favorite forums, fetched from ForumManager, as list rows, optionally keeping
 * only those that StringUtils.isForumValid accepts. The list is loaded once, in the constructor:
 * loadForums rebuilds the backing list, notifies observers and shows a long toast when nothing is
 * left. getView reuses rows through a FavForumViewHolder stored as the view tag. getItemViewType
 * picks a detailed row when the forum has a non-empty user or display name, and a simple row
 * otherwise. Both types inflate the same layout and differ only in whether the status line is
 * shown.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class FavForumAdapter extends BaseAdapter {
    /**
     * The type values 0 and 1 must stay below getViewTypeCount, which returns 2, because
     * BaseAdapter expects every type in the range from zero up to the count.
     */
    private final int viewTypeSimple;
    private final int viewTypeDetailed;

    private Activity activity;

    private boolean showOnlyValid;

    /**
     * Every position-based method reads this list, so it should change only through loadForums,
     * which ends with notifyDataSetChanged.
     */
    private ArrayList<TapatalkForum> forums;

    public FavForumAdapter(Activity activity, boolean showOnlyValid) {

        viewTypeSimple = 0;
        viewTypeDetailed = 1;

        // Created before loadForums runs, because loadForums clears it first.
        forums = new ArrayList<>();
        this.activity = activity;
        this.showOnlyValid = showOnlyValid;
        loadForums();
    }

    /**
     * Positions outside the list make ArrayList throw IndexOutOfBoundsException; the ListView only
     * asks for indexes below getCount.
     */
    private TapatalkForum getForum(int position) {
        return forums.get(position);
    }

    /**
     * Copies the favorites into the cleared list, filtering when showOnlyValid is set. For
     * example, with three favorites, one of them invalid, and filtering on, two rows remain and no
     * toast appears; if all three are invalid, the list is empty and the toast is shown.
     */
    private void loadForums() {
        forums.clear();
        ForumManager mgr = new ForumManager();
        ArrayList<TapatalkForum> fs = mgr.getFavoriteForums(activity);

        if (showOnlyValid) {
            for (int i = 0; i < fs.size(); i++) {
                if (StringUtils.isForumValid(activity, fs.get(i)))
                    forums.add(fs.get(i));
            }
        } else {
            for (int i = 0; i < fs.size(); i++) {
                forums.add(fs.get(i));
            }
        }

        // Tells the attached list to query getCount and getView again now that the data has been
        // rebuilt.
        notifyDataSetChanged();

        // If no item available, show a message
        if (forums.size() == 0) {
            StringUtils.checkState();
            Toast.makeText(activity, activity.getString(R.string.rebranding_no_widget_message),
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FavForumViewHolder forumViewHolder = null;

        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = activity.getLayoutInflater().inflate(
                R.layout.listitem_favforum, parent, false);

            forumViewHolder = new FavForumViewHolder();
            forumViewHolder.forumLogo = (ImageView) convertView
                .findViewById(R.id.favforum_forum_logo_iv);
            forumViewHolder.proBoard = (ImageView) convertView
                .findViewById(R.id.favforum_pro_board_iv);
            forumViewHolder.forumTitle = (TextView) convertView
                .findViewById(R.id.favforum_forum_title_tv);
            forumViewHolder.statusDescription = (TextView) convertView
                .findViewById(R.id.favforum_status_description_tv);
            forumViewHolder.moreIcon = (ImageView) convertView
                .findViewById(R.id.favforum_more_iv);
            forumViewHolder.slideIcon = (ImageView) convertView
                .findViewById(R.id.favforum_slide_iv);
            forumViewHolder.divider = convertView
                .findViewById(R.id.favforum_item_divider);

            // This setup runs only for newly inflated rows, and no later code changes these views,
            // so recycled rows keep the same hidden icons and invisible divider. INVISIBLE keeps
            // the divider's space, whereas GONE would not.
            forumViewHolder.moreIcon.setVisibility(View.GONE);
            forumViewHolder.slideIcon.setVisibility(View.GONE);
            forumViewHolder.statusDescription.setTextColor(ThemeUtil.getTextColor(activity));
            forumViewHolder.divider.setVisibility(View.INVISIBLE);
            convertView.setTag(forumViewHolder);
        } else {
            forumViewHolder = (FavForumViewHolder) convertView
                .getTag();
        }

        // Binding below runs for both new and recycled rows, so everything that differs per forum
        // is set here.
        TapatalkForum forum = getForum(position);

        forumViewHolder.forumTitle.setText(forum.getName());
        ImageLoader.loadImage(activity, forum.getIconUrl(),
            forumViewHolder.forumLogo);

        // Visibility is set on both branches so that a reused row never keeps a status line left
        // over from an earlier forum.
        if (getItemViewType(position) == viewTypeDetailed) {
            forumViewHolder.statusDescription.setVisibility(View.VISIBLE);
            forumViewHolder.statusDescription.setText(forum.getUserNameOrDisplayName());
        } else {
            forumViewHolder.statusDescription.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final int getCount() {
        return forums.size();
    }

    @Override
    public final Object getItem(int position) {
        return getForum(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is only the position, so ids do not follow a forum when the list is rebuilt.
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, a forum whose name string is empty gets type 0, and getView hides its
        // status line.
        if (StringUtils.isEmpty(forums.get(position).getUserNameOrDisplayName()))
            return viewTypeSimple;
        return viewTypeDetailed;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row is clickable, including the detailed ones.
        return true;
    }
}
