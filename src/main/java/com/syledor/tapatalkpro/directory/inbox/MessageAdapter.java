/*
 * Feeds a RecyclerView from a list of plain objects: each CachedChatRoom becomes a message row and
 * any other object becomes a full-width loading spinner. The list is held by reference, so the
 * owning fragment edits it and then calls the notify methods. Rows are MessageViewHolder instances
 * that reach back to this adapter for the context and the click listener. Binding fills the
 * avatar, time, subject, preview, forum name and participant names, and converts each preview to
 * styled text only once.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.EmojiTagHandler;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.List;

final class MessageAdapter extends RecyclerView.Adapter {
    Context context;
    private LayoutInflater inflater;

    /**
     * Shared with the caller, not copied. View types are worked out from each element's class when
     * it is bound.
     */
    private List<Object> items;
    MyHistoryFragment listener;

    MessageAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getItem(int position) { return items.get(position); }

    void setListener(MyHistoryFragment listener) { this.listener = listener; }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 2 marks a message row and 1 marks anything else, such as a string placeholder.
        // onCreateViewHolder and onBindViewHolder both rely on these two values.
        return getItem(position) instanceof CachedChatRoom ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Loading rows have nothing to fill in, so only type 2 is bound.
        if (getItemViewType(i) == 2) {
            MessageViewHolder mHolder = (MessageViewHolder) holder;
            CachedChatRoom cachedChatRoom = (CachedChatRoom) mHolder.adapter.getItem(i);
            // Holders are recycled and may still carry the group style from an earlier row, so
            // every bind first resets the avatar to the round user style.
            mHolder.userName.setSingleLine();
            mHolder.avatar.setOval(true);
            mHolder.avatar.setCornerRadius(R.dimen.cardview_usericon_radius);
            // More than one participant name counts as a group, which shows the fixed group image
            // instead of a loaded avatar.
            if (cachedChatRoom.getUserNames() != null && cachedChatRoom.getUserNames().size() > 1) {
                mHolder.avatar.setOval(false);
                mHolder.avatar.setCornerRadius(R.dimen.cardview_forumicon_radius);
                mHolder.avatar.setImageResource(ThemeUtil.getThemedResource(mHolder.adapter.context,
                        R.drawable.group_detail_avatar, R.drawable.group_detail_avatar));
            } else
                ImageLoader.loadAvatar(cachedChatRoom.getAvatarKey(), cachedChatRoom.getAvatarUserId(),
                        cachedChatRoom.getAvatarUrl(), mHolder.avatar, R.drawable.default_avatar);

            // The setting chooses a short or a full timestamp. Any exception, for example from a
            // null date, is printed and the time view keeps its previous text.
            try {
                if (!AppSettings.isShowFullTime(mHolder.adapter.context)){
                    mHolder.time.setText(StringUtils.formatTime(mHolder.adapter.context, cachedChatRoom.getDate().getTime()));
                }
                else
                    mHolder.time.setText(StringUtils.formatFullTime(mHolder.adapter.context, cachedChatRoom.getDate().getTime()));
            } catch (Exception e){
                e.printStackTrace();
            }
            mHolder.title.setText(cachedChatRoom.getSubject());
            if (StringUtils.isNotEmpty(cachedChatRoom.getContent())) {
                // Runs once per room. The quote entity is turned back into a double quote, emoji
                // markup is parsed in two passes, and Html.fromHtml builds the styled text, which
                // is stored on the room and reused on later binds.
                if (cachedChatRoom.getSpannedContent() == null) {
                    String spCon = cachedChatRoom.getContent();
                    spCon = spCon.replaceAll("&quot;", "\"");
                    EmojiImageGetter imgGetter = new EmojiImageGetter(mHolder.adapter.context);
                    Spanned sp = Html.fromHtml(
                            BBcodeUtil.parseAllEmoji(
                                    BBcodeUtil.parseEmojiForNotificationMsg(spCon)), imgGetter, new EmojiTagHandler());
                    cachedChatRoom.setSpannedContent(sp);
                }
                mHolder.content.setText(cachedChatRoom.getSpannedContent());
            } else {
                // Cleared explicitly so a recycled row does not show an older preview.
                mHolder.content.setText("");
            }
            // The dot separator and the forum name are shown or hidden together.
            if (StringUtils.isNotEmpty(cachedChatRoom.getForumName())) {
                mHolder.point.setVisibility(View.VISIBLE);
                mHolder.forumName.setVisibility(View.VISIBLE);
                mHolder.forumName.setText(cachedChatRoom.getForumName());
            } else {
                mHolder.point.setVisibility(View.GONE);
                mHolder.forumName.setVisibility(View.GONE);
            }
            mHolder.userName.setText(MessageViewHolder.joinNames(mHolder.adapter.context, cachedChatRoom.getUserNames()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            holder = new RecyclerView.ViewHolder(new TapaTalkLoading(context)) {};
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the spinner spans the list width and
            // takes only its own height.
            holder.itemView.setLayoutParams(
                    new ViewGroup.LayoutParams(-1, -2));
        } else
            holder = new MessageViewHolder(this,
                    inflater.inflate(R.layout.notification_messagetab_layout, parent, false));

        return holder;
    }
}
