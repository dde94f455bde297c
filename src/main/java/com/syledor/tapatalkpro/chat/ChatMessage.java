/*
 * Holds one chat message as prepared for display, built from a stored BMessage. fromMessage turns
 * the message date into a time label, maps the stored type and whether the sender is the local
 * user into a layout type, and resolves the sender's color, while the constructor pulls an image
 * link out of the text for types 1 and 2. Display name and forum name are computed on first
 * request and cached, and the styled text and image spec are filled in and reused by
 * ChatMessageBinder, so changing the underlying fields afterwards does not refresh them.
 */
package com.syledor.tapatalkpro.chat;

import android.graphics.Color;
import android.text.Spannable;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

import de.greenrobot.dao.Property;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChatMessage {
    private int[] cachedColors;
    private int color;
    /**
     * Delivery state 0, 1 or 2: ChatMessageBinder hides both indicators for 0, shows the left one
     * for 1, and shows the right one plus a tap handler for 2.
     */
    private int delivered;
    private String displayName;
    private String entityId;
    private ChatImageTag imageSpec;
    private String forumName;
    private String forumUserName;
    private String forumUid;
    private Integer adultScore;
    private String imageLink;
    private String imageThumbnail;
    private String imageUrl;
    private int layoutType;
    private String likeList;
    private int linkCount;
    private long messageId;
    private int messageType;
    /**
     * Stays -1 until set; ChatImageLoadListener treats -1 and any value of 100 or more as
     * finished.
     */
    private int progress;
    private String resourcesPath;
    private long senderId;
    private long timestamp;
    private Spannable styledText;
    private String text;
    private String thumbnailUrl;
    private String timeText;
    private String userName;
    /**
     * Shared by every fromMessage call that gets no format; its pattern is rewritten on each such
     * call, so it keeps no pattern between calls.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Used for placeholder rows; the defaults are delivered 1, an empty like list, no links and
     * progress -1.
     */
    private ChatMessage() {
        this.cachedColors = null;
        this.delivered = 1;
        this.likeList = "";
        this.linkCount = 0;
        this.progress = -1;
    }

    /**
     * The empty constructor's defaults are set first and then overwritten by the arguments; the
     * color string is converted once here, and only types 1 and 2 get an imageLink, so it stays
     * null for every other type.
     */
    private ChatMessage(long messageId, String entityId, int messageType, int layoutType, long senderId, String thumbnailUrl, String timeText, String text, String color, String resourcesPath, String userName, long timestamp, int delivered, String imageThumbnail, String imageUrl, int linkCount, String likeList, String forumUserName, String forumUid, Integer adultScore) {
        this.cachedColors = null;
        this.delivered = 1;
        this.likeList = "";
        this.linkCount = 0;
        this.progress = -1;
        this.messageType = messageType;
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.userName = userName;
        this.senderId = senderId;
        this.entityId = entityId;
        this.thumbnailUrl = thumbnailUrl;
        this.timeText = timeText;
        this.text = text;
        this.color = parseColor(color);
        this.resourcesPath = resourcesPath;
        this.layoutType = layoutType;
        this.delivered = delivered;
        this.imageThumbnail = imageThumbnail;
        this.imageUrl = imageUrl;
        this.linkCount = linkCount;
        this.likeList = likeList;
        this.forumUserName = forumUserName;
        this.forumUid = forumUid;
        this.adultScore = adultScore;
        if (messageType == 2 || messageType == 1) {
            this.imageLink = extractImageUrl(text, messageType);
        }
    }

    public static ChatMessage createPlaceholder() {
        ChatMessage message = new ChatMessage();
        // Layout type 7 marks a row that carries no message data.
        message.layoutType = 7;
        return message;
    }

    /**
     * Returns null when the message has no sender. primaryKey is compared with the sender id to
     * choose between the two layouts of a type, and a null format is replaced by one chosen from
     * the message's age.
     */
    public static ChatMessage fromMessage(BMessage message, Long primaryKey, Long threadId, SimpleDateFormat format) {
        BLinkData link;
        int type;
        if (format == null) {
            long diffSec = (new Date().getTime() - message.getDate().getTime()) / 1000;
            // 86400 seconds is one day and 31536000 is 365 days: a message under a day old gets
            // "HH:mm", one two days old gets "MMM dd", and one over a year old gets "MM/yy".
            if (diffSec > 86400) {
                if (diffSec > 31536000) {
                    timeFormat.applyPattern("MM/yy");
                    format = timeFormat;
                } else {
                    timeFormat.applyPattern("MMM dd");
                    format = timeFormat;
                }
            } else {
                timeFormat.applyPattern("HH:mm");
                format = timeFormat;
            }
        }
        BUser sender = message.getSender();
        if (sender == null) {
            return null;
        }
        link = DaoCore.a(BLinkData.class, new Property[]{BLinkDataDao.Properties.ThreadId, BLinkDataDao.Properties.UserId}, threadId, sender.getId());
        long messageId = message.getId();
        String entityID = message.getEntityID();
        int typeSafely = message.getTypeSafely();
        // Each content type has one layout for messages from primaryKey and one for everyone else:
        // type 0 gives 0 or 1, type 1 gives 4 or 5, and type 2 gives 2 or 3. Types 10 to 12 share
        // layout 6 whoever sent them, and any other type gets -1.
        switch (message.getTypeSafely()) {
            case 0:
                type = sender.getId().longValue() == primaryKey ? 0 : 1;
                break;
            case 1:
                type = sender.getId().longValue() == primaryKey ? 4 : 5;
                break;
            case 2:
                type = sender.getId().longValue() == primaryKey ? 2 : 3;
                break;
            case 10:
            case 11:
            case 12:
                type = 6;
                break;
            default:
                type = -1;
                break;
        }
        // Arguments are positional: the sender's entity id fills resourcesPath, the message's
        // resources path fills imageThumbnail and its image thumbnail fills imageUrl. linkCount is
        // 0 when no BLinkData row was found.
        return new ChatMessage(messageId, entityID, typeSafely, type, sender.getId().longValue(), sender.getPictureThumbnail(), String.valueOf(format.format(message.getDate())), message.getText(), sender.getMessageColor(), message.getSender().getEntityID(), message.getSender().getName(), message.getDate().getTime(), message.wasDelivered(), message.getResourcesPath(), message.getImageThumbnail(), link != null ? link.c().intValue() : 0, message.getLikeList(), message.getForumUserName(), message.getForumUid(), message.getImageAdultScore());
    }

    public void setEntityId(String id) {
        this.entityId = id;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setDelivered(int value) {
        this.delivered = value;
    }

    public void setTimeText(String value) {
        this.timeText = value;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Type 2 takes the second comma-separated part, or the whole text when there is no comma:
     * "a,b" gives "b" and "a" gives "a". Type 1 splits on commas, or on "&" when there are none,
     * and takes the fourth part if more than three exist, otherwise the third.
     */
    private static String extractImageUrl(String text, int messageType) {
        String imageUrl = "";
        if (!android.text.TextUtils.isEmpty(text)) {
            String[] imageArray;
            if (messageType == 2) {
                imageArray = text.split(",");
                if (imageArray.length > 1) {
                    imageUrl = imageArray[1];
                } else {
                    imageUrl = imageArray[0];
                }
            } else if (messageType == 1) {
                imageArray = text.split(",");
                if (imageArray.length == 1) {
                    imageArray = text.split("&");
                }
                // Fewer than three parts throws on index 2 and is caught, so the result stays
                // empty; "a,b,c" gives "c" and "a,b,c,d" gives "d".
                try {
                    if (imageArray.length > 3) {
                        imageUrl = imageArray[3];
                    } else {
                        imageUrl = imageArray[2];
                    }
                } catch (Exception e) {
                }
            }
        }
        return imageUrl;
    }

    /**
     * Null or "Red" gets a random color from BMessage. Any other string is tried with
     * Color.parseColor, and one it rejects leaves -1 and is then read as four space-separated
     * values; a string without exactly four parts also gets a random color.
     */
    private static int parseColor(String colorStr) {
        int i = -1;
        if (colorStr == null || colorStr.equals("Red")) {
            i = BMessage.randomColor();
            return i;
        } else {
            try {
                i = Color.parseColor(colorStr);
            } catch (Exception e) {
            }
            if (i == -1) {
                String[] cs = colorStr.split(" ");
                if (cs.length != 4) {
                    i = BMessage.randomColor();
                    return i;
                } else {
                    // The first three parts are fractions from 0 to 1 scaled to 0..255 and the
                    // fourth is an integer alpha, so "1 0.5 0 255" gives argb(255, 255, 127, 0).
                    return Color.argb(Integer.parseInt(cs[3]), (int) (Float.parseFloat(cs[0]) * 255.0f), (int) (Float.parseFloat(cs[1]) * 255.0f), (int) (Float.parseFloat(cs[2]) * 255.0f));
                }
            } else {
                return i;
            }
        }
    }

    public String getResourcesPath() {
        return this.resourcesPath;
    }

    public int getLayoutType() {
        return this.layoutType;
    }

    public String getImageThumbnail() {
        return this.imageThumbnail;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getLinkCount() {
        return this.linkCount;
    }

    public void setLinkCount(int value) {
        this.linkCount = value;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setStyledText(Spannable value) {
        this.styledText = value;
    }

    public void setImageSpec(ChatImageTag spec) {
        this.imageSpec = spec;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getTimeText() {
        return this.timeText;
    }

    public String getImageLink() {
        return this.imageLink;
    }

    public void setImageLink(String value) {
        this.imageLink = value;
    }

    public int getProgress() {
        return this.progress;
    }

    public void resetProgress(int value) {
        this.progress = 0;
    }

    /**
     * Built once and cached, so later setUserName calls do not change it. A name starting with
     * "tapasr_" is replaced by the unregistered label and a forum user name is appended in
     * parentheses, so "alice" with forum name "al" gives "alice (al)"; an empty user name gives
     * the anonymous label with no forum part.
     */
    public String getDisplayName() {
        if (this.displayName == null) {
            StringBuilder sb = new StringBuilder();
            if (StringUtils.isNotEmpty(this.userName)) {
                if (this.userName.startsWith("tapasr_")) {
                    sb.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered));
                } else {
                    sb.append(this.userName);
                }
                if (StringUtils.isNotEmpty(this.forumUserName)) {
                    sb.append(" (");
                    sb.append(this.forumUserName);
                    sb.append(")");
                }
            } else {
                sb.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.anonymous_user));
            }
            this.displayName = sb.toString();
        }
        return this.displayName;
    }

    /**
     * Cached on the first call, so the forum id only matters then, and an unknown forum caches the
     * empty string for good. The value comes from StringUtils.getAvatarUrl with this message's
     * forum uid.
     */
    public String getForumName(int tapatalkForumId) {
        if (this.forumName == null) {
            ForumStatus forumStatus = ForumStatusManager.getInstance().getForumStatus(tapatalkForumId);
            if (forumStatus == null) {
                this.forumName = "";
            } else {
                this.forumName = StringUtils.getAvatarUrl(forumStatus, this.forumUid);
            }
        }
        return this.forumName;
    }

    public String getForumUserName() {
        return this.forumUserName;
    }

    public String getForumUid() {
        return this.forumUid;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public int getDelivered() {
        return this.delivered;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public BMessage getMessage() {
        return DaoCore.a(BMessage.class, (Object) this.entityId);
    }

    public Spannable getStyledText() {
        return this.styledText;
    }

    public ChatImageTag getImageSpec() {
        return this.imageSpec;
    }

    public String getImageSource() {
        String imageUrl = "";
        try {
            if (StringUtils.isNotEmpty(this.text)) {
                String[] imageArray = this.text.split(",");
                if (imageArray[0] == null || !imageArray[0].startsWith("http")) {
                    imageUrl = this.text;
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                } else {
                    imageUrl = imageArray[0];
                }
            } else if (this.imageThumbnail.startsWith("content://com.google")) {
                imageUrl = this.imageThumbnail.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            } else if (this.imageThumbnail.startsWith("file://")) {
                imageUrl = this.imageThumbnail;
            } else {
                imageUrl = "file://" + this.imageThumbnail;
            }
        } catch (Exception e) {
        }
        return imageUrl;
    }

    public Integer getAdultScore() {
        return this.adultScore;
    }

    public void setAdultScore(Integer adultScore) {
        this.adultScore = adultScore;
    }
}
