/*
 * Models one subforum of a forum site as a Serializable bean holding ids, display data, and
 * subscription and notification flags, plus parse, view and action helpers. Two static factories
 * build instances: getSubForum from a JSON response and createForumBean from a raw map, and both
 * consult SubforumCache. getForumView draws a list row from a Subforum and the ForumStatus. The
 * action methods come in two families, one taking a ForumStatus and RefreshCallback and one taking
 * a BaseProfileAdapter, each reached from its own getLongPressDialog overload. Identity for equals
 * and hashCode is the pair tapatalkForumId and subforumId.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syledor.dialog.SubforumActionAdapter;
import com.syledor.tapatalkpro.action.f.SubforumSubscribeAction;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkForumReadTask;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.adapter.media.BaseProfileAdapter;
import com.syledor.tapatalkpro.adapter.media.ForumAdapterWrapper;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.NavigationUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.RefreshCallback;
import com.syledor.tools.net.EventParams;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subforum implements Serializable {

    public static final int TOP_FORUM_ITEM = 0;
    public static final int MID_FORUM_ITEM = 1;
    public static final int BOTTOM_FORUM_ITEM = 2;

    private static final long serialVersionUID = 349992264881044238L;

    /**
     * Long key set only by the constructors and setId; it takes no part in equals or hashCode.
     */
    private Long id;

    /**
     * Package-private so MarkSubforumReadListener can read it directly; together with
     * tapatalkForumId it forms the identity used by equals and hashCode, so neither may be null
     * when those run.
     */
    String subforumId = "";

    private String tapatalkForumId = "";

    private String tapatalkForumLogo = "";

    private String tapatalkForumName = "";

    private String categoryForumId = "";

    private String name = "";

    private String description = "";

    private String logoUrl = "";

    private String url = "";

    private String parentForumId = "";

    private String parentForumName = "";

    private String imageUrl = "";

    private Boolean isSubscribe = false;

    /**
     * Defaults to true; createForumBean turns it off only when the map lacks can_subscribe and the
     * API level is 4 or higher.
     */
    private Boolean canSubscribe = true;

    private Boolean isSubOnly = false;

    /**
     * Unlike the other flags this one defaults to null, so callers that unbox isLink() must handle
     * an unset value.
     */
    private Boolean isLink = null;

    private Boolean isProtected = false;

    //if this forum's have notification mode
    private Boolean hasNotificationMode = false;

    private Boolean isCategory = false;

    //if this forum have children forum
    private Boolean hasChild = false;

    private Integer level = 0;

    private Integer notificationMode = 0;

    private Boolean muteStatus = false;

    /**
     * Raw JSON array text of image entries; getImageList parses it on demand.
     */
    private String imagesJSONArrayString;

    /**
     * Both fields are transient and so are not serialized; after deserialization they are null,
     * because field initializers do not run for a Serializable class, and getChildForumList can
     * then return null.
     */
    transient public Subforum parentForum;
    transient public ArrayList<Subforum> childForumList = new ArrayList<Subforum>();

    /**
     * Cache filled lazily by getImageList from imagesJSONArrayString.
     */
    private ArrayList<String> imageList;
    /**
     * Null means isLinkSubforum has not computed it yet; the field is not transient, so a computed
     * value is kept through serialization.
     */
    private Boolean isLinkSubforum;

    public Subforum() {
    }

    public Subforum(Long id) {
        this.id = id;
    }


    /**
     * Sets every stored field in one call; tapatalkForumName, imageList and isLinkSubforum keep
     * their defaults.
     */
    public Subforum(Long id, String subforumId, String tapatalkForumId,
                    String name, String description, String logoUrl, String url,
                    String parentForumId, String parentForumName, String imageUrl,
                    Boolean isSubscribe, Boolean canSubscribe, Boolean isSubOnly,
                    Boolean isLink, Boolean isProtected, Boolean hasNotificationMode,
                    Boolean isCategory, Boolean hasChild, Integer level,
                    Integer notificationMode, String categoryForumId, String tapatalkForumLogo, Boolean muteStatus, String imagesJSONArrayString) {
        this.id = id;
        this.subforumId = subforumId;
        this.tapatalkForumId = tapatalkForumId;
        this.name = name;
        this.description = description;
        this.logoUrl = logoUrl;
        this.url = url;
        this.parentForumId = parentForumId;
        this.parentForumName = parentForumName;
        this.imageUrl = imageUrl;
        this.isSubscribe = isSubscribe;
        this.canSubscribe = canSubscribe;
        this.isSubOnly = isSubOnly;
        this.isLink = isLink;
        this.isProtected = isProtected;
        this.hasNotificationMode = hasNotificationMode;
        this.isCategory = isCategory;
        this.hasChild = hasChild;
        this.level = level;
        this.notificationMode = notificationMode;
        this.categoryForumId = categoryForumId;
        this.tapatalkForumLogo = tapatalkForumLogo;
        this.muteStatus = muteStatus;
        this.imagesJSONArrayString = imagesJSONArrayString;
    }


    /**
     * Unboxes muteStatus to a primitive, so after setMuteStatus(null) this throws
     * NullPointerException.
     */
    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(Boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentForumId() {
        return parentForumId;
    }

    public void setParentForumId(String parentForumId) {
        this.parentForumId = parentForumId;
    }


    @Override
    public int hashCode() {
        // Sums the hashes of the same two ids that equals compares, which keeps the two methods
        // consistent; int overflow simply wraps around.
        return this.tapatalkForumId.hashCode() + this.subforumId.hashCode();
    }


    public Boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(Boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getParentForumName() {
        return parentForumName;
    }

    public void setParentForumName(String parentForumName) {
        this.parentForumName = parentForumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public Boolean isSubOnly() {
        return isSubOnly;
    }

    public void setIsSubOnly(Boolean isSubOnly) {
        this.isSubOnly = isSubOnly;
    }

    @Override
    public String toString() {
        // Shows only the two ids and the name.
        return "Subforum{" +
                "subforumId='" + subforumId + '\'' +
                ", tapatalkForumId='" + tapatalkForumId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Returns null for a null object and otherwise always a new instance, even when a cached copy
     * exists. The sfid and name keys win over forum_id and forum_name when both are present.
     */
    public static Subforum getSubForum(JSONObject obj) {
        if (obj != null) {
            Subforum subforum = new Subforum();
            ResponseParser map = new ResponseParser(obj);
            if (map.has("sfid")) {
                subforum.setSubforumId(map.getString("sfid", ""));
            } else {
                subforum.setSubforumId(map.getString("forum_id", ""));
            }
            if (map.has("name")) {
                subforum.setName(map.getString("name", ""));
            } else {
                subforum.setName(map.getString("forum_name", ""));
            }
            subforum.setIsSubOnly(map.getBoolean("sub_only"));
            subforum.setSubscribe(map.getBoolean("is_subscribed"));
            subforum.setDescription(map.getString("description", ""));
            subforum.setParentForumName(map.getString("parent_name", ""));
            subforum.setParentForumId(map.getString("parent_id", ""));
            subforum.setCanSubscribe(map.getBoolean("can_subscribe"));
            subforum.setUrl(map.getString("url", ""));
            subforum.setIsProtected(map.getBoolean("is_protected"));
            subforum.setTapatalkForumId(map.getString("fid", ""));
            subforum.setTapatalkForumLogo(map.getString("flogo_url", ""));
            subforum.setTapatalkForumName(map.getString("fname", ""));
            // Images are handled only when the array has entries; a missing or empty array leaves
            // imagesJSONArrayString null on the returned object.
            JSONArray jsonArray = map.getJSONArray("images", null);
            if (jsonArray != null && jsonArray.length() > 0) {
                subforum.setImagesJSONArrayString(jsonArray.toString());
                // The cache lookup needs a numeric forum id, so a non-numeric fid such as "abc" is
                // looked up as 0.
                int forumID;
                try {
                    forumID = Integer.parseInt(subforum.getTapatalkForumId());
                } catch (NumberFormatException e) {
                    forumID = 0;
                }
                // Only a subforum already in the cache gets the new image list written back and
                // saved; the object returned below is not the cached one.
                Subforum finalSubforum = SubforumCache.getInstance().findSubforum(forumID, subforum.getSubforumId());
                if (finalSubforum != null) {
                    finalSubforum.setImagesJSONArrayString(subforum.getImagesJSONArrayString());
                    SubforumCache.getInstance().insertOrReplaceInTx(finalSubforum);
                }
            }
            return subforum;
        }
        return null;
    }

    public Boolean isProtected() {
        return isProtected;
    }

    public void setIsProtected(Boolean isProtected) {
        this.isProtected = isProtected;
    }

    /**
     * Returns null when the map is null or has no forum_name. A cached entry for this forum and
     * forum_id is reused as it is; only a missing entry is built from the map.
     */
    public static Subforum createForumBean(HashMap map, ForumStatus forumStatus, Context context) {
        Subforum subForum = null;
        if (map != null && map.get("forum_name") != null) {
            EventParams eventParams = new EventParams(map);
            subForum = SubforumCache.getInstance().getSubforum(forumStatus.getForumId(), eventParams.getString("forum_id", ""));
            if (subForum == null) {
                subForum = new Subforum();
                subForum.setTapatalkForumId(forumStatus.getForumId());
                subForum.setSubforumId((String) map.get("forum_id"));
                // new_post must hold a Boolean; a true value records the id in forumStatus, and
                // the call is skipped when the id is already recorded.
                if (map.containsKey("new_post")) {
                    if ((Boolean) map.get("new_post") && !forumStatus.checkNewPost(subForum.getSubforumId())) {
                        forumStatus.addNewPostForForum(subForum.getSubforumId());
                    }
                }
                try {
                    // forum_name arrives as bytes and is decoded as UTF-8; if that fails the stack
                    // trace is printed and the name stays empty.
                    subForum.setName(new String((byte[]) map.get("forum_name"), "UTF-8"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (map.containsKey("can_subscribe")) {
                    subForum.setCanSubscribe((Boolean) map.get("can_subscribe"));
                } else {
                    // Without can_subscribe, API level 4 and above means the subforum cannot be
                    // subscribed, while lower levels keep the default true.
                    if (forumStatus.getApiLevel() >= 4) {
                        subForum.setCanSubscribe(false);
                    }
                }
                subForum.setUrl((String) map.get("url"));
                if (map.containsKey("sub_only")) {
                    subForum.setIsSubOnly((Boolean) map.get("sub_only"));
                }
                if (map.containsKey("is_protected")) {
                    subForum.setIsProtected((Boolean) map.get("is_protected"));
                } else {
                    subForum.setIsProtected(false);
                }
                // The presence of subscribe_mode alone turns hasNotificationMode on, and its value
                // must be an Integer.
                if (map.containsKey("subscribe_mode")) {
                    subForum.setHasNotificationMode(true);
                    subForum.setNotificationMode((Integer) map.get("subscribe_mode"));
                }
            }
            // Runs for cached and newly built entries alike: any unsubscribed subforum is flagged
            // as subscribed and passed to SubforumSubscribeAction, so building a bean here also
            // subscribes it.
            if (!subForum.isSubscribe()) {
                subForum.setSubscribe(true);
                new SubforumSubscribeAction(context).subscribe(forumStatus.tapatalkForum, subForum);
            }
        }
        return subForum;
    }

    /**
     * Fills a forum list row using the view-holder pattern. A recycled view is reused only when
     * its tag is a ForumViewHolder; anything else is replaced by a freshly inflated view with no
     * parent.
     */
    public static View getForumView(int position, Subforum forum, View convertView, ViewGroup parent, ForumStatus forumStatus, Context context, BaseAdapter adapter, boolean isInProfileActivity) {

        ForumViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ForumViewHolder) {
            holder = (ForumViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.ics_forum_item, null);
            holder = new ForumViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.forum_lay);
            holder.image = (ImageView) convertView.findViewById(R.id.forum_item_image);
            holder.text = (TextView) convertView.findViewById(R.id.forum_item_text);
            holder.notificationFlag = (ImageView) convertView.findViewById(R.id.notification_flag);
            holder.divider = (ImageView) convertView.findViewById(R.id.diver);
            holder.divider.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            convertView.setTag(holder);
        }
        // Size and padding are applied on every call, not only at inflation, so recycled rows also
        // get these values.
        holder.text.setTextSize(16);
        holder.text.setPadding(
                context.getResources().getDimensionPixelOffset(R.dimen.dimen_14),
                context.getResources().getDimensionPixelOffset(R.dimen.dimen_18),
                context.getResources().getDimensionPixelOffset(R.dimen.dimen_12),
                context.getResources().getDimensionPixelOffset(R.dimen.dimen_18));

        // holder.text must be a TtfTypeTextView; the name is bold while forumStatus holds a new
        // post for this id.
        if (forumStatus.checkNewPost(forum.getSubforumId())) {
            ((TtfTypeTextView) holder.text).setTtfType(Typeface.BOLD);
        } else {
            ((TtfTypeTextView) holder.text).setTtfType(Typeface.NORMAL);
        }
        holder.text.setText(forum.getName());
        // The flag shows only outside the profile screen, for a logged-in user, and when the
        // subforum is subscribed either by its own flag or by a local record in forumStatus.
        if (!isInProfileActivity && ((forum.isSubscribe || forumStatus.checkLocalSubscribeForum(forum.subforumId)) && forumStatus.isLogin())) {
            holder.notificationFlag.setVisibility(View.VISIBLE);
        } else {
            holder.notificationFlag.setVisibility(View.GONE);
        }
        // position is compared with 0 and with BOTTOM_FORUM_ITEM, which is 2. Row 0 gets the top
        // background with a divider, row 2 the bottom background with no divider, and every other
        // row the mid background with a divider.
        if (position == 0) {
            holder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_top_item_bg, R.drawable.forum_top_item_bg_dark));
            holder.divider.setVisibility(View.VISIBLE);
        } else if (position == BOTTOM_FORUM_ITEM) {
            holder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_bottom_item_bg, R.drawable.forum_bottom_item_bg_dark));
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.layout.setBackgroundResource(ThemeUtil.getThemedResource(context, R.drawable.forum_mid_item_bg, R.drawable.forum_mid_item_bg_dark));
            holder.divider.setVisibility(View.VISIBLE);
        }
        // setPadding takes pixels, so this top padding is 14 px rather than one of the dimension
        // resources used above.
        holder.image.setPadding(0, 14, 0, 0);
        return convertView;
    }


    /**
     * Does nothing if either argument is null. Otherwise it starts SlidingMenuActivity for the
     * forum and adds the shortcut extras only when the subforum id is non-empty.
     */
    public static void openSubforum(TapatalkForum tapatalkForum, Subforum subforum, Activity activity) {
        if (tapatalkForum == null || subforum == null) {
            return;
        }
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(subforum.getSubforumId())) {
            intent.putExtra("shortcut", true);
            intent.putExtra("shortcutID", subforum.getSubforumId());
        }

        intent.putExtra("forumName", tapatalkForum.getName());
        intent.putExtra("shortcutURL", tapatalkForum.getUrl());
        intent.putExtra("tapatalk_forum_id", tapatalkForum.getId());
        intent.putExtra("fromNotificationGroup", true);
        intent.putExtra("forum", tapatalkForum);
        intent.putExtra("isFromSearch", true);
        intent.setClass(activity, SlidingMenuActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public boolean equals(Object o) {
        // Equal only when both ids match; an argument of another type, including null, is never
        // equal.
        return o instanceof Subforum && ((Subforum) o).subforumId.equals(this.subforumId) && ((Subforum) o).tapatalkForumId.equals(this.tapatalkForumId);
    }

    /**
     * Works on the subForum argument, not on this. A null forumStatus returns at once without
     * calling callback; otherwise callback must be non-null. It subscribes through both the
     * ForumStatus and the TapatalkForum overloads, adds the subforum to the forum's list, then
     * refreshes navigation and the whole list. Unlike subscribeForum, it does not set isSubscribe
     * itself.
     */
    public void subscribedForum(final Context context, final ForumStatus forumStatus, final Subforum subForum
            , final RefreshCallback callback) {

        if (forumStatus == null) {
            return;
        }
        SubforumSubscribeAction subscribeAction = new SubforumSubscribeAction(context);
        subscribeAction.subscribe(forumStatus, subForum);
        subscribeAction.subscribe(forumStatus.tapatalkForum, subForum);
        forumStatus.tapatalkForum.addSubForum(subForum);
        NavigationUtil.refresh();
        callback.refreshAll();
    }

    /**
     * Mirrors subscribedForum: it unsubscribes through both overloads and removes the subforum
     * from the forum's subscribed list. isRefreshAll chooses between refreshing the whole list and
     * refreshing only this subforum's item.
     */
    public void unsubsribedForum(final Context context, final ForumStatus forumStatus, final Subforum subForum, final boolean isRefreshAll,
                                 final RefreshCallback callback) {

        if (forumStatus == null) {
            return;
        }
        SubforumSubscribeAction subscribeAction = new SubforumSubscribeAction(context);
        subscribeAction.unsubscribe(forumStatus, subForum);
        subscribeAction.unsubscribe(forumStatus.tapatalkForum, subForum);
        forumStatus.tapatalkForum.removeSubscribeSubForum(subForum);
        NavigationUtil.refresh();
        if (isRefreshAll) {
            callback.refreshAll();
        } else {
            callback.refreshItem(subForum);
        }
    }

    /**
     * Actions are matched by the keys of SubforumActionAdapter. acForumStatus stays null for other
     * activity types.
     */
    public void getLongPressDialog(final Activity activity, final ForumStatus forumStatus, final Subforum subForum, final RefreshCallback callback,
                                   final boolean isRefreshAll) {
        {

            // SubforumActionAdapter receives the host activity's ForumStatus, which is a separate
            // value from the forumStatus argument the actions below use.
            ForumStatus acForumStatus = null;
            if (activity instanceof SlidingMenuActivity) {
                acForumStatus = ((SlidingMenuActivity) activity).forumStatus;
            } else if (activity instanceof SubForumActivity) {
                acForumStatus = ((SubForumActivity) activity).forumStatus;
            }
            final SubforumActionAdapter subForumActionAdapter = new SubforumActionAdapter(activity, subForum, acForumStatus);
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(subForum.getName());
            dialog.setAdapter(subForumActionAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each tap looks up the action key by its position; keys other than these
                    // three do nothing. In this overload, marking read happens at once with no
                    // confirmation.
                    if (subForumActionAdapter.getAction(which).equals("follow")) { // subscribe
                        subscribedForum(activity, forumStatus, subForum, callback);
                    } else if (subForumActionAdapter.getAction(which).equals("unfollow")) { // unsubscribe
                        unsubsribedForum(activity, forumStatus, subForum, isRefreshAll, callback);
                    } else if (subForumActionAdapter.getAction(which).equals("mardread")) {
                        markReadForum(activity, subForum, forumStatus, callback);
                    }
                }

            });
            // Unlike the adapter-based overload, this one shows the dialog itself.
            AlertDialog create = dialog.create();
            create.show();
        }
    }

    /**
     * Acts on the subForum argument, not on this. The local new-post flag is cleared and the list
     * and navigation are refreshed right after markRead returns.
     */
    public void markReadForum(Activity activity, Subforum subForum, ForumStatus forumStatus, RefreshCallback callback) {
        MarkForumReadTask markForumReadTask = new MarkForumReadTask(forumStatus, activity);
        markForumReadTask.markRead(subForum.getSubforumId());
        forumStatus.removeNewpost(subForum.getSubforumId());
        callback.refreshAll();
        NavigationUtil.refresh();
    }

    /**
     * A null adapter or a null adapter.forumStatus makes this a no-op and leaves isSubscribe
     * unchanged.
     */
    public void subscribeForum(final BaseProfileAdapter adapter, final Activity activity) {

        if (adapter == null || adapter.forumStatus == null) {
            return;
        }
        // The flag is set before the redraw because getForumView reads isSubscribe to decide
        // whether to show the notification flag.
        this.isSubscribe = true;
        SubforumSubscribeAction subscribeAction = new SubforumSubscribeAction(activity);
        subscribeAction.subscribe(adapter.forumStatus, this);
        subscribeAction.subscribe(adapter.forumStatus.tapatalkForum, this);
        // For a wrapper, the inner adapter is redrawn when it exists; otherwise, and for any other
        // adapter, the outer adapter is notified.
        if (adapter instanceof ForumAdapterWrapper && ((ForumAdapterWrapper) adapter).getAdapter() != null) {
            ((ForumAdapterWrapper) adapter).getAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Mirrors subscribeForum: it clears isSubscribe, unsubscribes through both overloads, then
     * redraws.
     */
    public void unSubscribeForum(final BaseProfileAdapter adapter, final Activity activity) {

        if (adapter == null || adapter.forumStatus == null) {
            return;
        }
        this.isSubscribe = false;
        SubforumSubscribeAction subscribeAction = new SubforumSubscribeAction(activity);
        subscribeAction.unsubscribe(adapter.forumStatus, this);
        subscribeAction.unsubscribe(adapter.forumStatus.tapatalkForum, this);
        if (adapter instanceof ForumAdapterWrapper && ((ForumAdapterWrapper) adapter).getAdapter() != null) {
            ((ForumAdapterWrapper) adapter).getAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a confirmation dialog and returns nothing. The positive branch repeats
     * markSubForumRead.
     */
    public void markForumRead(final BaseProfileAdapter adapter, final Activity activity) {
        // The positive button runs the mark-read steps for this subforum; the negative button only
        // closes the dialog.
        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.mark_entireforum_message)).setPositiveButton(activity.getString(R.string.dlg_positive_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.setLoading(false);
                        ArrayList<String> forumIdList = new ArrayList<String>();
                        // subforumId is this object's field and is read when the button is tapped,
                        // not when the dialog is built.
                        forumIdList.add(subforumId);
                        if (adapter instanceof ForumAdapterWrapper) {
                            ((ForumAdapterWrapper) adapter).getAdapter().clear();
                        }
                        adapter.actionHelper.execute("mark_all_as_read", forumIdList);
                        adapter.forumStatus.cleanNewPost(subforumId);
                        if (adapter instanceof ForumAdapterWrapper) {
                            ((ForumAdapterWrapper) adapter).getAdapter().notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(activity, String.format(activity.getString(R.string.mark_subforum_message), getName()), Toast.LENGTH_LONG).show();
                        if (activity instanceof SlidingMenuActivity) {
                            ((SlidingMenuActivity) activity).refreshContent();
                        }

                    }
                }).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Requires a non-null adapter with actionHelper and forumStatus set and, for a
     * ForumAdapterWrapper, a non-null inner adapter.
     */
    public void markSubForumRead(final BaseProfileAdapter adapter, final Activity activity) {
        adapter.setLoading(false);
        ArrayList<String> forumIdList = new ArrayList<String>();
        forumIdList.add(subforumId);
        // The inner list is emptied before mark_all_as_read runs, so the redraw below shows it
        // empty.
        if (adapter instanceof ForumAdapterWrapper) {
            ((ForumAdapterWrapper) adapter).getAdapter().clear();
        }
        // The action takes a list of ids; here it holds exactly one, this subforum's id.
        adapter.actionHelper.execute("mark_all_as_read", forumIdList);
        adapter.forumStatus.cleanNewPost(subforumId);
        if (adapter instanceof ForumAdapterWrapper) {
            ((ForumAdapterWrapper) adapter).getAdapter().notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
        Toast.makeText(activity, String.format(activity.getString(R.string.mark_subforum_message), getName()), Toast.LENGTH_LONG).show();
        if (activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) activity).refreshContent();
        }
    }

    /**
     * Builds the dialog without showing it, so the caller must call show. Each action works on
     * this subforum through the adapter, and marking read first asks for confirmation through
     * markForumRead.
     */
    public AlertDialog getLongPressDialog(final BaseProfileAdapter adapter, final Activity activity) {
        final SubforumActionAdapter subForumActionAdapter = new SubforumActionAdapter(activity, this, adapter.forumStatus);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(this.getName());
        dialog.setAdapter(subForumActionAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (subForumActionAdapter.getAction(which).equals("follow")) { // subscribe
                    subscribeForum(adapter, activity);
                } else if (subForumActionAdapter.getAction(which).equals("unfollow")) { // unsubscribe
                    unSubscribeForum(adapter, activity);

                } else if (subForumActionAdapter.getAction(which).equals("mardread")) {
                    markForumRead(adapter, activity);
                }

            }

        });
        AlertDialog create = dialog.create();
        return create;

    }

    public Boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    public Boolean getHasNotificationMode() {
        return hasNotificationMode;
    }

    public void setHasNotificationMode(Boolean hasNotificationMode) {
        this.hasNotificationMode = hasNotificationMode;
    }

    public Boolean isCategory() {
        return isCategory;
    }

    public void setIsCategory(Boolean isCategory) {
        this.isCategory = isCategory;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getCategoryForumId() {
        return categoryForumId;
    }

    public void setCategoryForumId(String categoryForumId) {
        this.categoryForumId = categoryForumId;
    }

    public String getTapatalkForumLogo() {
        return tapatalkForumLogo;
    }

    public void setTapatalkForumLogo(String tapatalkForumLogo) {
        this.tapatalkForumLogo = tapatalkForumLogo;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public Integer getNotificationMode() {
        return notificationMode;
    }

    public void setNotificationMode(Integer notificationMode) {
        this.notificationMode = notificationMode;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this subforum's
     * children.
     */
    public ArrayList<Subforum> getChildForumList() {
        return childForumList;
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public Boolean canSubscribe() {
        return canSubscribe;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean isLink() {
        return isLink;
    }

    public void setIsLink(Boolean isLink) {
        this.isLink = isLink;
    }

    public String getImagesJSONArrayString() {
        return imagesJSONArrayString;
    }

    public void setImagesJSONArrayString(String imagesJSONArrayString) {
        this.imagesJSONArrayString = imagesJSONArrayString;
    }

    /**
     * On first use, parses imagesJSONArrayString with Gson and keeps only the entries that
     * StringUtils.isUrl accepts; for example, two strings of which one passes yield a one-entry
     * list. The result is cached while it is non-empty, but an empty result is parsed again on the
     * next call. Any exception during parsing is swallowed.
     */
    public ArrayList<String> getImageList() {
        if (StringUtils.isEmpty(imageList) && getImagesJSONArrayString() != null) {
            try {
                ArrayList<String> originalImageList =
                        new Gson().fromJson(getImagesJSONArrayString(), new TypeToken<List<String>>() {
                        }.getType());
                imageList = new ArrayList<>();
                for (String imageUrl : originalImageList) {
                    if (StringUtils.isUrl(imageUrl)) {
                        imageList.add(imageUrl);
                    }
                }
            } catch (Exception e){

            }
        }
        // Guarantees a non-null list when there is no JSON or the parse failed.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }

        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Computed once and then cached: true when the URL is non-empty and SubforumCache has no
     * subforums for this forum and subforum id. Later changes to the URL or to the cache do not
     * update the cached answer.
     */
    public Boolean isLinkSubforum() {
        if (isLinkSubforum == null) {
            if (!StringUtils.isEmpty(getUrl()) && StringUtils.isEmpty(SubforumCache.getInstance().getSubforums(getTapatalkForumId(), getSubforumId()))) {
                isLinkSubforum = true;
            } else {
                isLinkSubforum = false;
            }
        }
        return isLinkSubforum;
    }
}
