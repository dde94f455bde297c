package com.syledor.tapatalkpro.adapter.media;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.ads.AdContent;
import com.syledor.tapatalkpro.ads.AdsManager;
import com.syledor.tapatalkpro.activity.forum.browser.ForumTitleItem;
import com.syledor.tapatalkpro.activity.forum.subforum.ForumTitleViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardCallback;
import com.syledor.tapatalkpro.directory.feed.FeedCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DataChangeListener;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;

public final class TopicListAdapter2 extends FeedListAdapter implements FeedCardCallback, DataChangeListener {

    private CardActionListener listener;
    private ForumStatus forumStatus3;
    private BaseActivity context;
    public ArrayList<Object> topics;
    public ArrayList<Object> unreadTopics;

    public static String TAB_UNREAD = "unread";
    public static String TAB_LATEST = "latest";
    public static String TAB_PARTICIPATED = "participated";
    private String tabType = null;

    public int selectedPosition = -1;
    private boolean showUnreadOnly = false;
    private String title = "";
    private int page = 0;
    private ArrayList<Object> pendingItems = new ArrayList<>();

    private AdsManager adsManager;

    /**
     * The ads manager is created on first use, after the constructor has set context and
     * forumStatus3.
     */
    private AdsManager getAdsManager() {
        if(adsManager == null) {
            adsManager = new AdsManager(context, forumStatus3 , "topic_list");
        }
        return adsManager;
    }

    public TopicListAdapter2(BaseActivity context, ForumStatus forumStatus) {
        super(context, forumStatus);
        this.context = context;
        forumStatus3 = forumStatus;
        topics = new ArrayList<>();
        unreadTopics = new ArrayList<>();
    }

    @Override
    public final Object getItem(int position){ return getItems().get(position);}

    public final void setListener(CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCardAction(CardActionName actionName, int position) {
        if (listener != null) {
            listener.onCardAction(actionName, getItem(position), position);
        }
    }

    @Override
    public final void removeItem(Object topic) {
        // tabType has to be set before this call, because a null tabType throws here. Removal only
        // happens on the unread tab or on SMF forums, and only for Topic instances.
        if (tabType.equals(TAB_UNREAD) || forumStatus3 != null && forumStatus3.isSMF()) {
            if (topic instanceof Topic) {
                if (topics != null && topics.contains(topic)) {
                    topics.remove(topic);
                }
                if(getItems().contains(topic)){
                    getItems().remove(topic);
                    // Emptying the list shows the no-data page before the refresh, so the user
                    // sees that state and not a blank list.
                    if(getItems().size()==0){
                        showNoData("page_topic_tab");
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }
    public final void setTabType(String type) {
        tabType = type;
    }

    /**
     * This appends to the stored topics and does not replace them, so each page adds to what is
     * already there. Unread topics are only collected on the participated tab, based on
     * getNewPost().
     */
    public final void setTopics(ArrayList<Topic> topics) {
        ArrayList<Object> unreads = new ArrayList<>();
        ArrayList<Object> items = new ArrayList<>();
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                Topic topic = topics.get(i);
                if (TAB_PARTICIPATED.equals(tabType)) {
                    if (topics.get(i).getNewPost()) {
                        unreads.add(topic);
                    }
                }
                items.add(topic);
            }
        }
        this.topics.addAll(items);
        unreadTopics.addAll(unreads);
        // The unread-only preference is per forum and is only read on the participated tab. On
        // other tabs the last value of showUnreadOnly stays in place.
        if(forumStatus3!=null && TAB_PARTICIPATED.equals(tabType)){
            showUnreadOnly = PrefsUtil.isShowUnreadOnly(context,forumStatus3.getForumId());
        }
        hideTapatalkLoading();
        if (showUnreadOnly) {
            addItems(unreads);
        } else {
            addItems(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The switch rebuilds the visible list from clones of topics or unreadTopics. Adding ads into
     * the clone then leaves the source lists without ads. clearItems(true) keeps both source lists
     * and resets the ad count, so ads start again at index 2.
     */
    public final void switchUnreadMode(boolean b) {
        showUnreadOnly = b;
        ArrayList<Object> items = new ArrayList<>();
        if (showUnreadOnly) {
            items = (ArrayList<Object>) unreadTopics.clone();
        } else {
            items = (ArrayList<Object>) topics.clone();
        }
        clearItems(true);
        addItems(items);
        if(StringUtils.isEmpty(items)){
            showNoData("page_topic_tab");
        }else {
            hideNoData();
        }
    }

    public final void setPage(int page) {
        this.page = page;
    }

    @Override
    public final void addItems(ArrayList<Object> items) {
        getItems().addAll(items);
        // an inline ad goes in every 11 items
        int adIndex = 2 + getAdsManager().getAdCount() * 11;
        // Using <= lets an ad land at the very end of the list when the size equals the slot
        // index.
        for (int i = adIndex; i <= getItems().size(); i += 11) {
            AdContent adContent = getAdsManager().getAd("inside");
            adContent.inside = true;
            getItems().add(i, adContent);
        }
    }

    /**
     * Passing false clears everything, as for a full reload. Passing true only clears the
     * displayed items and the ads.
     */
    public final void clearItems(boolean isSwitchUnreadMode) {
        getItems().clear();
        getAdsManager().reset();
        if (!isSwitchUnreadMode) {
            topics.clear();
            unreadTopics.clear();
        }
    }

    @Override
    public final int getItemCount() {
        return getItems().size();
    }

    /**
     * Topics report their own card type. Forum titles use 100001, which onCreateViewHolder and
     * onBindViewHolder check against. Anything else, such as ads, goes to the superclass.
     */
    @Override
    public final int getItemViewType(int position) {
        if (getItem(position) instanceof Topic) {
            int type = ((Topic) getItem(position)).getCardType();
            return type;
        } else if (getItem(position) instanceof ForumTitleItem) {
            return 100001;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public final void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (isCardType(type)) {
            FeedCardViewHolder cardHolder = (FeedCardViewHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            topic.setHomeCard(true);
            // tabType is dereferenced here without a null check, so it must be set before binding.
            if(tabType.equals(TAB_UNREAD)){
                topic.setTrackEventName("Unread");
            }
            if(tabType.equals(TAB_UNREAD)){
                topic.setHomeUnreadTab(true);
            }else {
                topic.setHomeUnreadTab(false);
            }
            // The first row is bound with bindFirst and every other row with bind.
            if (position == 0) {
                cardHolder.bindTopicCardWithOptions(topic, type, true, TAB_UNREAD.equals(tabType));
            } else {
                cardHolder.bindTopicCard(topic, type, TAB_UNREAD.equals(tabType));
            }
        } else if (100001 == type) {
            ForumTitleItem forumTitle = (ForumTitleItem) getItem(position);
            ((ForumTitleViewHolder) holder).setTitle(forumTitle.title);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isCardType(viewType)) {
            View cardView = LayoutInflater.from(context).inflate(R.layout.card_layout, parent, false);
            return new FeedCardViewHolder(cardView, viewType, false, this);
        } else if (100001 == viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new ForumTitleViewHolder(inflater.inflate(R.layout.forum_browser_title_lay, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
