package com.syledor.tapatalkpro.ads;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the queue an ad slot walks: the forum's ad units in the order admob, dfp, dfp_native,
 * flurry, facebook (other types after them). It is empty without a forum, for a VIP account and
 * for a user in one of the forum's ad-free groups (ads_disabled_group).
 */
public class AdQueueFactory {
    static final List<String> ORDER = Arrays.asList("admob", "dfp", "dfp_native", "flurry", "facebook");

    public static List<TkForumAd> create(ForumStatus forumStatus, String pageType, String sourceTag) {
        List<TkForumAd> queue = new ArrayList<>();
        if (forumStatus == null || forumStatus.getId() == null || isAdFree(forumStatus)) {
            return queue;
        }
        // This takes the forum's latest set, not a place's, so pageType and sourceTag don't change
        // the queue.
        List<TkForumAd> ads = AdLoader.getAds(forumStatus.getId(), null);
        if (ads == null) {
            return queue;
        }
        // Within each type the stored order holds. For example, [facebook A, admob B, admob C]
        // gives B, C, A.
        for (String type : ORDER) {
            for (TkForumAd ad : ads) {
                if (type.equals(ad.getType())) queue.add(ad);
            }
        }
        // Units of unknown types follow in stored order.
        for (TkForumAd ad : ads) {
            if (!ORDER.contains(ad.getType())) queue.add(ad);
        }
        return queue;
    }

    static boolean isAdFree(ForumStatus forumStatus) {
        // VIP is checked first and needs no forum config.
        if (UserSession.getInstance().isVip()) {
            return true;
        }
        ForumConfig config = forumStatus.getConfig();
        if (config == null || StringUtils.isEmpty(config.getAdsDisabledGroup()) || forumStatus.getUserGroupId() == null) {
            return false;
        }
        // Spaces are removed from the group list and trimmed from the user's groups, so a config
        // "3, 5" matches a user group " 5".
        List<String> adFreeGroups = Arrays.asList(config.getAdsDisabledGroup().replace(" ", "").split(","));
        for (String group : forumStatus.getUserGroupId()) {
            if (adFreeGroups.contains(group.trim())) {
                return true;
            }
        }
        return false;
    }
}
