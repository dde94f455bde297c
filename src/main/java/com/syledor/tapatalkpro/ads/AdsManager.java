package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.TkForumAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the ad slots of one list (page type such as "topic_list"), targeted at its subforum or
 * topic when given. A disabled manager hands out slots that never load; reset destroys them all.
 */
public class AdsManager {
    private final Context context;
    private final ForumStatus forumStatus;
    private final Subforum subforum;
    private final Topic topic;
    private final String pageType;
    private final ArrayList<AdContent> ads = new ArrayList<>();
    private boolean enabled = true;

    public AdsManager(Context context, ForumStatus forumStatus, String pageType) {
        this(context, forumStatus, null, null, pageType);
    }

    public AdsManager(Context context, ForumStatus forumStatus, Subforum subforum, Topic topic, String pageType) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.subforum = subforum;
        this.topic = topic;
        this.pageType = pageType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The ad units kept for this page's place (AdLoader); an empty set turns the ads off, none known leaves them on. */
    public void setConfig(List<TkForumAd> config) {
        // null (nothing loaded yet) enables and empty (place turned off) disables; either replaces
        // what setEnabled set.
        enabled = config == null || !config.isEmpty();
    }

    public AdContent getAd(String sourceTag) {
        AdContent ad = new AdContent(context, forumStatus, topic, pageType, sourceTag);
        if (subforum != null) {
            // Only a subforum adds targeting; the topic goes to the slot itself.
            ad.setTargeting(subforum.getSubforumId(), subforum.getParentForumName(), subforum.getName());
        }
        // A slot made while disabled is marked destroyed and never loads. Enabling later doesn't
        // revive slots already handed out.
        ad.destroyed = !enabled;
        ads.add(ad);
        return ad;
    }

    public int getAdCount() {
        return ads.size();
    }

    public void reset() {
        for (AdContent ad : ads) {
            ad.destroy();
            // destroyed is set as well, so a holder binding the slot afterwards sees it gone.
            ad.destroyed = true;
        }
        // Cleared slots leave getAdCount, but rows that hold them see them destroyed.
        ads.clear();
    }
}
