/*
 * Binds a mixed list to a RecyclerView. CachedChatRoom entries become notification rows (view type
 * 0), and every other object becomes a full-width loading indicator (type 1). onCreateViewHolder
 * passes the listener set through setItemListener into each new row holder, so that setter has to
 * run before rows are created for clicks to reach it. onBindViewHolder fills only type 0 rows and
 * branches on the room type: 0, then 1 or 3, then all others, which build a sender line through
 * buildSenderNames and setSenderText. Row ids are simply positions.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.EmojiTagHandler;
import com.syledor.tapatalkpro.cache.CachedChatRoom;
import com.syledor.tapatalkpro.settings.AppSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.FontHelper;
import com.syledor.tools.ImageLoader;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NotificationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed in, not copied, so the count and bindings reflect changes the
     * caller makes to that same list object.
     */
    private List<Object> items;
    private InboxAdapterListener itemListener;

    Context context;

    public NotificationMessageAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }
    private Object itemAt(int pos) {
        return items.get(pos);
    }


    /**
     * Returns at most three display entries. The first two are the first two usernames, with the
     * second skipped if it repeats the first. The third is either the third username when there
     * are exactly three users, or the formatted others text with whole minus 2 when there are
     * more; the loop stops after index 2. Example: five users and whole 5 give [u0, u1,
     * others(3)], and if u0 and u1 share a name the result is [u0, others(3)]. Null or empty users
     * give an empty list.
     */
    private ArrayList<String> buildSenderNames(ArrayList<UserInfo> users, int whole) {
        ArrayList<String> senders = new ArrayList<String>();
        if (users == null || users.size() == 0)
            return senders;

        for (int i = 0; i < users.size(); i++) {
            if (i < 2) {
                if (!senders.contains(users.get(i).getUsername()))
                    senders.add(users.get(i).getUsername());
            } else {
                if (users.size() == 3)
                    senders.add(users.get(i).getUsername());
                else if (users.size() > 3) {
                    senders.add(String.format(context.getString(R.string.notificationmsg_others), whole - 2));
                }
                break;
            }
        }
        return senders;
    }

    /**
     * Type 2 rooms show the display name in medium sans-serif and ignore senders. Otherwise the
     * names are joined as a, a-and-b, or a, b-and-c, and each name is wrapped in a
     * UsernameClickSpan at its first occurrence in the joined text.
     */
    private void setSenderText(TextView textView, ArrayList<String> senders, CachedChatRoom data) {//a, b and 6 others
        if (2 == data.getType()) {
            textView.setText(data.getDisplayName());
            FontHelper.applyFont(context);
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            if (senders == null || senders.size() == 0) {
                // With no senders, the view keeps whatever text it already had.
                return;
            }
            // LinkMovementMethod is what lets the ClickableSpans below receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            String senderStr = "";
            Context c = context;
            if (senders != null && senders.size() != 0) {
                if (senders.size() == 1) {
                    senderStr = senders.get(0);
                } else if (senders.size() == 2) {
                    senderStr = senders.get(0) + c.getString(R.string.notificationmsg_and)
                            + senders.get(1);
                } else {
                    senderStr = senders.get(0) + ", "
                            + senders.get(1) + c.getString(R.string.notificationmsg_and)
                            + senders.get(2);
                }
            }

            if (!StringUtils.isEmpty(senderStr)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(senderStr);
                for (int i = 0; i < senders.size(); i++) {
                    // With more than three users the third entry is the others text, so the loop
                    // stops before spanning it.
                    if (data.getUsers().size() > 3) {
                        if (i == 2)
                            break;
                    }
                    String sender = senders.get(i);
                    int index = senderStr.indexOf(sender);
                    builder.setSpan((new UsernameClickSpan(this)), index,
                            index + sender.length(), 0);
                }
                textView.setText(builder);
            }
        }
    }

    public void setItemListener(InboxAdapterListener listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a room maps to type 1, the loading row.
        return itemAt(position) instanceof CachedChatRoom ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 rows are plain loading views and need no binding.
        if (getItemViewType(position) == 0) {
            NotificationViewHolder holder0 = (NotificationViewHolder) holder;
            int drawableId;
            // Mute views are reset first so a recycled row never keeps them. Only type 2 rooms can
            // turn them back on, based on the preference mute_room_ plus the thread entity id,
            // which reads as false when absent.
            holder0.muteIcon.setVisibility(View.GONE);
            holder0.mutePoint.setVisibility(View.GONE);
            CachedChatRoom room = (CachedChatRoom) itemAt(position);
            if (room.getType() == 2) {
                SharedPreferences preferences = PrefsUtil.getPrefs(context);
                if (preferences.getBoolean("mute_room_" + room.getThread().getEntityID(), false)) {
                    holder0.muteIcon.setVisibility(View.VISIBLE);
                    holder0.mutePoint.setVisibility(View.VISIBLE);
                } else {
                    holder0.muteIcon.setVisibility(View.GONE);
                    holder0.mutePoint.setVisibility(View.GONE);
                }
            }
            if (StringUtils.isEmpty(room.getTitle())) {
                holder0.titleText.setVisibility(View.GONE);
            } else {
                holder0.titleText.setVisibility(View.VISIBLE);
            }
            // Text is set even when the title is empty and hidden, so a recycled row does not show
            // an old title.
            holder0.titleText.setText(room.getTitle());

            try {
                if(!AppSettings.isShowFullTime(context)){
                    // The stored time (in seconds) is passed as a full long. Any exception is
                    // caught, so the time text keeps whatever a recycled row held.
                    holder0.timeText.setText(StringUtils.formatTime(context, room.getLastMessageDate().getTime()));
                }else {
                    holder0.timeText.setText(StringUtils.formatFullTime(context, room.getLastMessageDate().getTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(room.getLastMessage())) {
                holder0.contentText.setVisibility(View.VISIBLE);
                // The parsed message is cached on the room. &quot; is turned back into a quote,
                // emoji markup is parsed, and Html.fromHtml builds spanned text with emoji images,
                // so later binds of the same room skip this work.
                if (room.getLastMessageSpanned() == null) {
                    String message = room.getLastMessage();
                    message = message.replaceAll("&quot;", "\"");
                    Html.ImageGetter imageGetter = new EmojiImageGetter(context);
                    String text = BBcodeUtil.parseEmojiForNotificationMsg(message);
                    text = BBcodeUtil.parseAllEmoji(text);
                    room.setLastMessageSpanned(Html.fromHtml(text, imageGetter, new EmojiTagHandler()));
                }
                // Types 0 and 1 prefix the first user's name and a colon, and only when the room
                // has users; other types show the message alone.
                if(room.getType()==0||room.getType()==1){
                    if (!StringUtils.isEmpty(room.getUsers())) {
                        final UserInfo sender = room.getUsers().get(0);
                        holder0.contentText.setText(new SpannableStringBuilder(sender.getUsername() + ": ").append(room.getLastMessageSpanned()));
                    }
                }else {
                    holder0.contentText.setText(room.getLastMessageSpanned());
                }
            } else {
                // Without a message, only a type 0 room with users shows text, which is the first
                // user's name.
                if (!StringUtils.isEmpty(room.getUsers())) {
                    if (room.getType() == 0) {
                        final UserInfo sender = room.getUsers().get(0);
                        holder0.contentText.setText(sender.getUsername());
                        holder0.contentText.setVisibility(View.VISIBLE);
                    } else {
                        holder0.contentText.setVisibility(View.GONE);
                    }
                } else {
                    holder0.contentText.setVisibility(View.GONE);
                }
            }
            // getThemedResource here picks between two color values that are already resolved, not
            // between resource ids.
            holder0.contentText.setTextColor(ThemeUtil.getThemedResource(context, context.getResources().getColor(R.color.all_gray),
                    context.getResources().getColor(R.color.text_gray_cc)));
            // Type 2 always shows the chat tab label. Other types show the subtitle and its dot
            // only when a subtitle exists.
            if (room.getType() == 2) {
                holder0.forumNameText.setVisibility(View.VISIBLE);
                holder0.pointIcon.setVisibility(View.VISIBLE);
                holder0.forumNameText.setText(context.getString(R.string.home_tab_chat));
            } else if (StringUtils.isEmpty(room.getSubtitle())) {
                holder0.forumNameText.setVisibility(View.GONE);
                holder0.pointIcon.setVisibility(View.GONE);
            } else {
                holder0.pointIcon.setVisibility(View.VISIBLE);
                holder0.forumNameText.setVisibility(View.VISIBLE);
                holder0.forumNameText.setText(room.getSubtitle());
            }

            // The oval shape is restored on every bind because the branches below may switch a
            // recycled icon to square corners.
            holder0.userIcon.setOval(true);
            holder0.userIcon.setCornerRadius(R.dimen.dimen_48);
            if (room.getType() == 0) {
                holder0.usernameText.setVisibility(View.GONE);
                String group_type = "";
                HashMap<String,String> avatarIconMap = room.getIconMaps().get(room.getAvatarIndex());
                // A missing map, or any exception while reading icon_url, leaves the value empty.
                try {
                    if (avatarIconMap != null)
                        group_type = avatarIconMap.get("icon_url");
                }catch (Exception e){
                    e.printStackTrace();
                    group_type="";
                }
                // For type 0 the red dot marks unread messages.
                if(room.hasUnreadMessages()){
                    holder0.chatRedDot.setVisibility(View.VISIBLE);
                }else {
                    holder0.chatRedDot.setVisibility(View.GONE);
                }
                // More than one user shows the square group avatar. A single user loads the avatar
                // URL, with the user id and icon URL, into an oval icon.
                if (room.getUsers().size() > 1) {
                    holder0.userIcon.setOval(false);
                    holder0.userIcon.setCornerRadius(0);
                    holder0.userIcon.setImageResource(ThemeUtil.getThemedResource(context, R.drawable.group_detail_avatar, R.drawable.group_detail_avatar));
                } else {
                    holder0.userIcon.setOval(true);
                    holder0.userIcon.setCornerRadius(R.dimen.dimen_48);
                    ImageLoader.displayImage(room.getAvatarUrl(), room.getUserId(), group_type, holder0.userIcon
                            , ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
            } else if (room.getType() == 1 || room.getType() == 3){
                holder0.chatRedDot.setVisibility(View.GONE);
                holder0.usernameText.setVisibility(View.GONE);
                holder0.userIcon.setOval(true);
                holder0.userIcon.setCornerRadius(R.dimen.dimen_48);
                drawableId = ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
                ImageLoader.loadImage(context, room.getIconUrl(), holder0.userIcon,drawableId);
                // For types 1 and 3 the red dot means an online status equal to 1; a null status
                // hides it.
                if(room.getOnlineStatus()!=null && (Integer)room.getOnlineStatus() == 1){
                    holder0.chatRedDot.setVisibility(View.VISIBLE);
                }else {
                    holder0.chatRedDot.setVisibility(View.GONE);
                }
            }else {
                // All other types, type 2 included, show the username line and hide the title.
                holder0.usernameText.setVisibility(View.VISIBLE);
                holder0.titleText.setVisibility(View.GONE);
                boolean needGroupCorner;
                // A 1to1 thread loads its icon into an oval with the default avatar as fallback.
                // Any other thread type gets square corners and the group avatar as fallback. With
                // no thread, the icon keeps the oval reset from above and no image is loaded.
                if (room.getThread() != null) {
                    if ("1to1".equals(room.getThread().getType())) {
                        drawableId = !ThemeSettings.isLightTheme(context) ? R.drawable.default_avatar_dark : R.drawable.default_avatar;
                        ImageLoader.loadImage(context, room.getGroupIconUrl(), holder0.userIcon,drawableId);
                        needGroupCorner = false;
                    }else {
                        drawableId = R.drawable.group_detail_avatar;
                        ImageLoader.loadImage(context, room.getGroupIconUrl(), holder0.userIcon,drawableId);
                        needGroupCorner = true;
                    }
                    if(needGroupCorner){
                        holder0.userIcon.setOval(false);
                        holder0.userIcon.setCornerRadius(0);
                    }else {
                        holder0.userIcon.setOval(true);
                        holder0.userIcon.setCornerRadius(R.dimen.dimen_48);
                    }
                }
                // The user count is passed as the total, so with five users the extra text counts
                // three others.
                ArrayList<String> senderNames = buildSenderNames(room.getUsers(), room.getUsers().size());
                setSenderText(holder0.usernameText, senderNames, room);

                holder0.usernameText.setText(room.getDisplayName());
                holder0.titleText.setText(room.getLastMessage());

                // Here the red dot marks a mention rather than unread messages.
                if(room.hasMention()){
                    holder0.chatRedDot.setVisibility(View.VISIBLE);
                }else {
                    holder0.chatRedDot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 0 inflates the row layout and hands it the current listener. Any other type gets a
        // TapaTalkLoading view at full width and content height, wrapped in an empty anonymous
        // ViewHolder because the base class is abstract.
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.notification_messagetab_layout, parent, false);
            holder = new NotificationViewHolder(v, itemListener);
        } else {
            TapaTalkLoading progressBar = new TapaTalkLoading(context);
            holder = new RecyclerView.ViewHolder(progressBar) {
            };
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }
}
