/*
 * Base RecyclerView adapter for feed-style lists whose items form a mixed ArrayList. String
 * markers stand for loading, full-screen loading, no-data and no-permission rows, and AdContent
 * objects stand for ads. getItemViewType turns markers into 1000–1003 and ads into their own
 * layout type, and onCreateViewHolder and onBindViewHolder build and fill the matching holders;
 * the no-data row's message and image come from the current tab name. The show methods add a
 * marker only when it is absent, and only some show and hide methods notify the RecyclerView.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.ads.AdEmptyHolder;
import com.syledor.tapatalkpro.ads.AdViewHolder;
import com.syledor.tapatalkpro.ads.FacebookAdViewHolder;
import com.syledor.tapatalkpro.ads.FacebookIconAdViewHolder;
import com.syledor.tapatalkpro.ads.FlurryContentAdViewHolder;
import com.syledor.tapatalkpro.ads.FlurryIconAdViewHolder;
import com.syledor.tapatalkpro.ads.NativeContentAdViewHolder;
import com.syledor.tapatalkpro.ads.NativeContentLogoViewHolder;
import com.syledor.tapatalkpro.ads.PlainAdViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public class FeedListAdapter extends RecyclerView.Adapter {
    /**
     * Always read through getItems(), which recreates the list if it is null; volatile covers only
     * replacing the reference, not changes to the list's contents.
     */
    private volatile ArrayList<Object> items = new ArrayList<Object>();
    private String tabName = "";

    protected Activity activity;
    protected ForumStatus forumStatus;
    protected LayoutInflater inflater;

    public FeedListAdapter(Activity topicList) {
        super();
        this.activity = topicList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FeedListAdapter(Activity topicList, ForumStatus forumStatus) {
        super();
        this.activity = topicList;
        this.forumStatus = forumStatus;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Codes 2000–2007, one per ad layout that onCreateViewHolder builds.
     */
    public static boolean isAdViewType(int viewType){
        return viewType == 2000
                || viewType == 2001
                || viewType == 2002
                || viewType == 2003
                || viewType == 2004
                || viewType == 2005
                || viewType == 2006
                || viewType == 2007;
    }

    /**
     * Codes 101–108. The three checks below split them so that each of the eight codes matches a
     * different combination: 101 is topic-list, subscription and reply, 105 is topic-list and
     * subscription only, and 108 matches none.
     */
    public static boolean isCardType(int viewType){
        return viewType == 104
                || viewType == 103
                || viewType == 101
                || viewType == 102
                || viewType == 108
                || viewType == 107
                || viewType == 105
                || viewType == 106;
    }

    public static boolean isTopicListType(int viewType){
        return viewType == 102
                || viewType == 101
                || viewType == 105
                || viewType == 106;
    }

    public static boolean isSubscriptionType(int viewType){
        return viewType == 101
                || viewType == 103
                || viewType == 105
                || viewType == 107;
    }

    public static boolean isReplyType(int viewType){
        return viewType == 101
                || viewType == 102
                || viewType == 104
                || viewType == 103;
    }

    /**
     * Throws for a position outside 0 to getItemCount() - 1.
     */
    public Object getItem(int i) {
        return getItems().get(i);
    }

    /**
     * The list is cleared first, so the marker is always absent at the check and every call leaves
     * just the no-data row and fires a full refresh.
     */
    public final void showNoData(String tabName) {
        this.tabName = tabName;
        getItems().clear();
        if (!getItems().contains("nodata_view")) {
            getItems().add("nodata_view");
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without notifying, so the caller must notify afterwards. Any marker already present
     * stays where it is, so new items land after a loading row that is still in the list.
     */
    public void addItems(ArrayList<Object> items){
        getItems().addAll(items);
    }

    public final void setTabName(String tabName) {
        this.tabName = tabName;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Strings that are not one of the four markers, and all other objects, fall through to the
        // default type 0 from super.
        Object item = getItems().get(position);
        if (item instanceof String) {
            if ("tapatalk_loading".equals(item))
                return 1000;
            else if ("full_screen_loading".equals(item)) {
                return 1001;
            } else if ("nodata_view".equals(item))
                return 1002;
            //显示no permission页面
            else if ("no_permission_view".equals(item))
                return 1003;
        }else if(item instanceof AdContent){
            return ((AdContent) item).getAdLayoutType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.getItemViewType(position);
        // Loading rows need no binding; their layouts are complete as inflated.
        if (1001 == type) {
        } else if (1000 == type) {
        } else if (1002 == type) {
            ImageView messageImage = ((MessageViewHolder) holder).iconView;
            TextView messageText = ((MessageViewHolder) holder).textView;
            int messageImageId;
            String messageStringId;
            // tabName must not be null, because switching on a null String throws. An unknown or
            // empty name, as before any setTabName call, shows the no_forum text with the
            // empty_search image.
            switch (tabName) {
                case "home_notification_you_tab":
                    messageStringId = activity.getString(R.string.notificationtab_noyou);
                    messageImageId = R.drawable.empty_topic;
                    break;
                case "home_notification_sub_tab":
                    messageStringId = activity.getString(R.string.notificationtab_nosubscription);
                    messageImageId = R.drawable.empty_topic;
                    break;
                case "forum_msg_conv_tab":
                    messageStringId = activity.getString(R.string.no_pm);
                    messageImageId = R.drawable.empty_inbox;
                    break;
                case "forum_feed_tab":
                case "tk_feed_tab":
                	messageStringId = activity.getString(R.string.feed_nodata);
                    messageImageId = R.drawable.empty_feed;
                	break;
                case "forum_browse_tab":
                    messageStringId = activity.getString(R.string.no_forums);
                    messageImageId = R.drawable.empty_forum;
                    break;
                case "forum_notification":
                    messageStringId = activity.getString(R.string.no_alert);
                    messageImageId = R.drawable.empty_notification;
                    break;
                case "forum_subscribe_tab":
                    messageStringId = activity.getString(R.string.no_subscribed);
                    messageImageId = R.drawable.empty_topic;
                    break;
                case "page_blog_tag":
                    messageStringId = activity.getString(R.string.msg_no_blogs);
                    messageImageId = R.drawable.empty_blog;
                    break;
                case "page_topic_tab":
                    messageStringId = activity.getString(R.string.search_directory_result);
                    messageImageId = R.drawable.empty_topic;
                    break;
                default:
                    messageStringId = activity.getString(R.string.no_forum);
                    messageImageId = R.drawable.empty_search;
                    break;
            }
            messageText.setText(messageStringId);
            messageImage.setImageResource(messageImageId);
        }else if (1003 == type){
            ((NoPermissionViewHolder) holder).showNoPermission();
        }else if(holder instanceof AdViewHolder){
            if(getItems().get(position) instanceof AdContent){
                AdViewHolder adHolder = (AdViewHolder)holder;
                AdContent adContent = (AdContent)getItems().get(position);

                // A reference comparison. When the holder still has this exact AdContent bound, as
                // after scrolling back to it, the ad is only shown again instead of being
                // reloaded. Otherwise the ad is bound afresh, then shown on load success or hidden
                // on failure.
                if(adHolder.getCurrentAd() != null
                        && adHolder.getCurrentAd() == adContent){
                    AdViewHolder.showAdView(adHolder);
                }else{
                    AdViewHolder.OnAdViewHolderEvent event = new AdViewHolder.OnAdViewHolderEvent() {
                        @Override
                        public void onLoadSuccess() {
                            AdViewHolder.showAdView(adHolder);
                        }

                        @Override
                        public void onLoadFail() {
                            AdViewHolder.hideAdView(adHolder);
                        }

                        @Override
                        public void onClicked() {
                        }
                    };
                    adHolder.bindAd(adContent, event);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // LayoutInflater.from is used for the ad layouts, which are inflated against their own
        // FrameLayout. The other rows use the inflater field against parent, all with attachToRoot
        // false.
        LayoutInflater from = LayoutInflater.from(activity);

        //无数据时页面
        if (1002 == viewType) {
            View view = inflater.inflate(R.layout.no_data_view, parent, false);
            holder = new MessageViewHolder(view);
        }else if(1003 == viewType){
            View view = inflater.inflate(R.layout.forum_no_permission, parent, false);
            holder = new NoPermissionViewHolder(view);
        } else if (1000 == viewType) {//加载loading页面
            View view = this.inflater.inflate(R.layout.small_loading, parent, false);
            holder = new SmallLoadingHolder(view);
        } else if(isAdViewType(viewType)){
            holder = null;

            // Each ad holder wraps a new FrameLayout; 2000 leaves it empty and the other codes add
            // one inflated layout. Every code isAdViewType accepts has a branch here, so holder is
            // never left null.
            FrameLayout layout = new FrameLayout(activity);
            if (2000 == viewType) {
                holder = new AdEmptyHolder(layout);
            }else if(2001 == viewType){//flurry banner
                layout.addView(from.inflate(R.layout.ad_banner, layout, false));
                holder = new PlainAdViewHolder(layout);
            }else if(2002 == viewType){//flurry big image
                layout.addView(from.inflate(R.layout.ad_native_inner_layout_big_image, layout, false));
                holder = new FlurryContentAdViewHolder(layout);
            }else if(2003 == viewType){//flurry detail
                layout.addView(from.inflate(R.layout.ad_native_inner_layout_detail, layout, false));
                holder = new FlurryIconAdViewHolder(layout);
            }else if(2006 == viewType){//facebook big image
                layout.addView(from.inflate(R.layout.ad_facebook_native_layout_big_image, layout, false));
                holder = new FacebookAdViewHolder(layout);
            }else if(2007 == viewType){//facebook detail
                layout.addView(from.inflate(R.layout.ad_native_inner_layout_detail, layout, false));
                holder = new FacebookIconAdViewHolder(layout);
            }else if(2004 == viewType){//dfp big image
                layout.addView(from.inflate(R.layout.ad_native_dfp_bigimage, layout, false));
                holder = new NativeContentAdViewHolder(layout);
            }else if(2005 == viewType){//dfp detail
                layout.addView(from.inflate(R.layout.ad_native_dfp_detail, layout, false));
                holder = new NativeContentLogoViewHolder(layout);
            }
        }else {//进展条loading 页面
            // Anything else, including full-screen loading (1001) and the default type 0, gets the
            // big loading holder.
            View view = this.inflater.inflate(R.layout.big_loading, parent, false);
            holder = new BigLoadingHolder(view);
        }
        return holder;
    }

    public ArrayList<Object> getItems() {
        if (items == null)
            items = new ArrayList<Object>();

        return items;
    }

    /**
     * 显示loading
     */
    public final void showTapatalkLoading() {
        // Appends the marker at the end, after all current items; if the targeted notify throws, a
        // full refresh is used instead.
        if (!getItems().contains("tapatalk_loading")) {
            getItems().add("tapatalk_loading");
            try{
                notifyItemInserted(items.size() - 1);
            }catch (Exception e){
                notifyDataSetChanged();
            }
        }
    }
    /**
     * 关闭loading
     */
    public final void hideTapatalkLoading() {
        if (getItems().contains("tapatalk_loading")) {
            getItems().remove("tapatalk_loading");
            try{
                // The index is the size after removal, which is the old last position where
                // showTapatalkLoading appended the marker. With 11 items and the marker last, 10
                // remain and position 10 is reported removed.
                notifyItemRemoved(items.size());
            }catch (Exception e){
                notifyDataSetChanged();
            }
        }
    }

    public final void showFullScreenLoading() {
        if (!getItems().contains("full_screen_loading")) {
            getItems().add("full_screen_loading");
            notifyDataSetChanged();
        }
    }

    public final void hideFullScreenLoading() {
        if (getItems().contains("full_screen_loading")) {
            // Removes the marker without notifying the RecyclerView, so the change appears on the
            // caller's next notify.
            getItems().remove("full_screen_loading");
        }
    }

    public final void hideNoData() {
        // Unlike hideFullScreenLoading, this refreshes the whole list at once.
        if (getItems().contains("nodata_view")) {
            getItems().remove("nodata_view");
            notifyDataSetChanged();
        }
    }
}
