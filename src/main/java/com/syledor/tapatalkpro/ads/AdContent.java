/*
 * Drives one ad slot. It takes an ordered queue of ad configurations for a forum page and tries
 * each entry in turn through the AdMob, DFP, Flurry, DFP native or Facebook SDK, falling through
 * to the next entry when a network reports failure or the type is unknown. A successful load
 * stores the network's ad object in a public field and calls markLoaded. attach, or getAdView on
 * an empty container, supplies the callback and readiness, and whichever of load completion and
 * attach happens second triggers inflateAdView. getAdLayoutType picks an AD_ constant from the ad
 * type, size preference and assets, which selects the layout and view holder placed in the shared
 * FrameLayout. The request builders turn forum, topic, targeting strings and user profile into
 * AdMob or DFP requests, while AdTracker and TapatalkTracker record requests, impressions and
 * clicks.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryGender;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserStats;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.link.TopicLinkBuilder;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.adkgamerscom.R;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AdContent {

    /**
     * Held weakly, so every use fetches the context and checks it for null; when it has been
     * collected, the method skips its work.
     */
    WeakReference<Context> contextRef;

    private String pageType;
    private String sourceTag;

    /**
     * Captured from the forum status at construction; stays 0 when no ForumStatus is given.
     */
    private int statusId = 0;

    @Nullable
    ForumStatus forumStatus;

    @Nullable
    Topic topic;

    /**
     * Ordered candidate ads. The head is the entry being tried, and advanceQueue drops it on
     * failure. The constructor replaces this initial empty list with the factory's list.
     */
    private List<TkForumAd> adQueue = new ArrayList<>();
    /**
     * Queue head taken at the last loadNextAd call; the callbacks, trackers and layout choice read
     * its type, body and size.
     */
    TkForumAd currentAd;
    /**
     * True from the start of a network request until markLoaded (success) or advanceQueue
     * (failure); while set, loadNextAd will not start another request.
     */
    boolean loading = false;

    /**
     * Callback from the latest attach; it gets onAdReady after inflation.
     */
    private AdCallback listener;
    /**
     * Set by attach and cleared by inflateAdView, so each attach yields at most one inflation once
     * the ad is loaded.
     */
    private boolean readyToShow = false;
    public boolean loaded = false;
    /**
     * Whether recordAd has already recorded an impression; this limits non-Facebook networks to a
     * single record per slot.
     */
    private boolean requested = false;
    /**
     * Only when this is set can an ad whose size is "small" use the compact icon or body layouts;
     * see isSmallAd.
     */
    private boolean preferSmall = false;
    public boolean paused = false;
    public boolean destroyed = false;
    // Set by the lists for a slot placed between their rows.
    public boolean inside = false;
    /**
     * Only when set does inflateAdView inflate a layout and bind a holder; otherwise it just
     * records and notifies.
     */
    private boolean wantsView = false;

    /**
     * Targeting values from setTargeting; they are read when a request is built, so they must be
     * set before that build to reach it.
     */
    @Nullable String forumId;
    String breadCrumb;
    String forumName;

    /**
     * The one view handed out by getAdView; holders inflate into it, and its tag stores the bound
     * AdViewHolder for getAdView and destroy.
     */
    private ViewGroup adContainer;

    public AdContent(Context context, @Nullable ForumStatus forumStatus,
                     Topic topic, String pageType, String sourceTag) {
        this.contextRef = new WeakReference<>(context);
        this.forumStatus = forumStatus;
        if (forumStatus != null) this.statusId = forumStatus.getId();
        this.topic = topic;
        this.pageType = pageType;
        this.sourceTag = sourceTag;

        // Loading does not start here; it starts on attach or an explicit loadNextAd.
        this.adQueue = AdQueueFactory.create(forumStatus, pageType, sourceTag);

        adContainer = new FrameLayout(context);
    }

    /**
     * Creates the AdTracker lazily on first use and drops the click if the context has been
     * collected; passes 0 as the forum id when there is no ForumStatus.
     */
    private void recordAdClick(TkForumAd ad) {
        if (tracker == null) {
            Context context = contextRef.get();
            if (context == null) return;
            tracker = new AdTracker(context);
        }
        tracker.recordClick(forumStatus == null ? 0 : forumStatus.getId(), ad, null);
    }

    /**
     * Sends a "FAN Fail-" event with the SDK's error message appended, and only when the current
     * ad is a Facebook one.
     */
    private void trackFacebookFailure(String error) {
        TkForumAd ad = currentAd;
        if (ad.getType().equals("facebook")) {
            String event = "FAN Fail-" + error;
            HashMap<String, String> map = new HashMap<>();
            map.put("AdType", ad.getType());
            map.put("AdBody", ad.getBody());
            TapatalkTracker.getInstance().trackEvent(event);
        }
    }

    // Facebook ads are recorded on every impression, other networks only once
    private void recordAd(TkForumAd ad) {
        // Creates the tracker lazily, as recordAdClick does. When the context is gone it returns
        // before setting requested, so a later impression can still be recorded.
        if (!requested || currentAd.getType().equals("facebook")) {
            if (tracker == null) {
                Context context = contextRef.get();
                if (context == null) return;
                tracker = new AdTracker(context);
            }
            tracker.record(forumStatus == null ? 0 : forumStatus.getId(), ad, null);
            requested = true;
        }
    }

    /**
     * Only Facebook ads emit the "FAN Ads" impression event.
     */
    private void trackFacebookImpression() {
        if (currentAd.getType().equals("facebook")) {
            TapatalkTracker.getInstance().trackEvent("FAN Ads");
        }
    }

    /**
     * Shared success path for every network: clears loading, marks the ad loaded and tries to
     * inflate, which goes ahead only if attach has also run.
     */
    private void markLoaded() {
        loading = false;
        loaded = true;
        inflateAdView();
    }

    /**
     * Created on the first record or click, from the context that is still held.
     */
    AdTracker tracker;

    /**
     * Builds the DFP request: page and user data go into DFP custom targeting, while colour,
     * sitename and thread details go into the AdMob adapter extras bundle. The "dfp" branch runs
     * this on an io thread; the "dfp_native" branch calls it on the calling thread.
     */
    final PublisherAdRequest buildPublisherAdRequest() {
        Bundle bundle = new Bundle();
        Context context = contextRef.get();
        // A dark theme sends the dark colour; a light theme, or a collected context, falls back to
        // the light one.
        if (context != null && !ThemeSettings.isLightTheme(context)) {
            bundle.putString("Color", "1c1d1e");
        } else {
            bundle.putString("Color", "e8e8e8");
        }
        if (forumStatus != null && forumStatus.getUrl() != null) {
            String[] splitUrl = StringUtils.getDomain(forumStatus.getUrl()).split("\\.");
            String sitename = StringUtils.getDomain(forumStatus.getUrl());
            if (splitUrl.length > 2) {
                sitename = splitUrl[1] + "." + splitUrl[2];
            }
            bundle.putString("sitename", sitename);
        }

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        // The same forum id is sent under both forum_id and NodeID.
        if (!StringUtils.isEmpty(forumId)) {
            builder.addCustomTargeting("forum_id", forumId);
            builder.addCustomTargeting("NodeID", forumId);
        }

        if (!StringUtils.isEmpty(forumStatus.tapatalkForum.getUrl())) {
            String noProtocolUrl = forumStatus.tapatalkForum.getUrl();
            noProtocolUrl = URI.create(noProtocolUrl).getHost() + URI.create(noProtocolUrl).getPath();
            builder.addCustomTargeting("sitename", noProtocolUrl);
        }

        // Thread id and topic link go into the extras bundle, while PageType marks the page as a
        // thread in custom targeting.
        if (topic != null && forumStatus != null) {
            bundle.putString("thread_id", topic.getId());
            String link = TopicLinkBuilder.buildTopicLink(
                    forumStatus, topic.getId(), topic.getTitle(),
                    topic.getForumId(), topic.isAnn());
            bundle.putString("ref", link);
            builder.addCustomTargeting("PageType", "thread");
        }

        if (!StringUtils.isEmpty(breadCrumb))
            builder.addCustomTargeting("BreadCrumb", breadCrumb);
        if (!StringUtils.isEmpty(forumName))
            builder.addCustomTargeting("ForumName", forumName);

        if (topic != null) {
            builder.addCustomTargeting("PageID", topic.getId());
            builder.addCustomTargeting("ThreadID", topic.getId());
            // Trims the title and turns each run of whitespace into one comma: " Big  red car"
            // becomes "Big,red,car".
            if (!StringUtils.isEmpty(topic.getTitle()))
                builder.addCustomTargeting("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
        }

        // Group ids joined by StringUtils.join are sent here with a "u" prefix, unlike the
        // unprefixed value in buildAdRequest.
        String pid = StringUtils.join(forumStatus.getUserGroupId());
        if (!StringUtils.isEmpty(pid)) {
            builder.addCustomTargeting("UsergrpID", "u" + pid);
        }

        if (context != null) {
            UserStats userStats = UserStats.getInstance(context);
            // The match is case-insensitive; any other value, including null, maps to unknown
            // gender.
            if ("male".equalsIgnoreCase(userStats.getGender())) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if ("female".equalsIgnoreCase(userStats.getGender())) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(AdRequest.GENDER_UNKNOWN);
            }

            // Birthday and location are optional and are set only when the profile has them.
            if (UserProfileInfo.getBirthday(context) != null) {
                builder.setBirthday(UserProfileInfo.getBirthday(context));
            }
            if (UserProfileInfo.getLocation(context) != null) {
                builder.setLocation(UserProfileInfo.getLocation(context));
            }
        }

        return builder.build();
    }

    /**
     * AdMob counterpart of buildPublisherAdRequest. Forum id, thread, page title, breadcrumb,
     * forum name and user group all go into one AdMobExtras bundle instead of custom targeting,
     * and the user group has no "u" prefix. Called on an io thread from the "admob" branch of
     * loadNextAd.
     */
    private AdRequest buildAdRequest() {
        Context context = contextRef.get();
        Bundle bundle = new Bundle();
        if (context != null && !ThemeSettings.isLightTheme(context)) {
            bundle.putString("Color", "1c1d1e");
        } else {
            bundle.putString("Color", "e8e8e8");
        }
        if (forumStatus != null && forumStatus.getUrl() != null) {
            String[] splitUrl = StringUtils.getDomain(forumStatus.getUrl()).split("\\.");
            String sitename = StringUtils.getDomain(forumStatus.getUrl());
            if (splitUrl.length > 2) {
                sitename = splitUrl[1] + "." + splitUrl[2];
            }
            bundle.putString("sitename", sitename);
        }
        if (!StringUtils.isEmpty(forumId)) {
            bundle.putString("forum_id", forumId);
            bundle.putString("NodeID", forumId);
        }
        if (topic != null) {
            bundle.putString("thread_id", topic.getId());
            bundle.putString("ref", TopicLinkBuilder.buildTopicLink(
                    forumStatus, topic.getId(), topic.getTitle(),
                    topic.getForumId(), topic.isAnn()));
            bundle.putString("PageID", topic.getId());
            bundle.putString("ThreadID", topic.getId());
            bundle.putString("PageType", "thread");
            if (!StringUtils.isEmpty(topic.getTitle())) {
                bundle.putString("PageTitle", topic.getTitle().trim().replaceAll("\\s+", ","));
            }
        }
        if (!StringUtils.isEmpty(breadCrumb)) {
            bundle.putString("BreadCrumb", breadCrumb);
        }
        if (!StringUtils.isEmpty(forumName)) {
            bundle.putString("ForumName", forumName);
        }
        String pid = StringUtils.join(forumStatus.getUserGroupId());
        if (!StringUtils.isEmpty(pid)) {
            bundle.putString("UsergrpID", pid);
        }
        AdMobExtras extras = new AdMobExtras(bundle);
        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtras(extras);
        if (context != null) {
            UserStats userStats = UserStats.getInstance(context);
            if ("male".equalsIgnoreCase(userStats.getGender())) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if ("female".equalsIgnoreCase(userStats.getGender())) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(AdRequest.GENDER_UNKNOWN);
            }
            if (UserProfileInfo.getBirthday(context) != null) {
                builder.setBirthday(UserProfileInfo.getBirthday(context));
            }
            if (UserProfileInfo.getLocation(context) != null) {
                builder.setLocation(UserProfileInfo.getLocation(context));
            }
        }
        return builder.build();
    }

    /**
     * Layout kinds returned by getAdLayoutType. inflateAdView maps each one to a layout resource
     * and a view holder; AD_UNKNOWN gets an empty holder.
     */
    public static final int AD_UNKNOWN = 2000;
    public static final int AD_DFP_BANNER = 2001;
    public static final int AD_FLURRY_MEDIA = 2002;
    public static final int AD_FLURRY_ICON = 2003;
    public static final int AD_DFP_NATIVE_BANNER = 2004;
    public static final int AD_DFP_NATIVE_BODY = 2005;
    public static final int AD_FACEBOOK_MEDIA = 2006;
    public static final int AD_FACEBOOK_ICON = 2007;

    /**
     * Each is set by its own network's success callback; getAdLayoutType reads only the one
     * matching currentAd's type.
     */
    public View bannerView;
    public FlurryAdNative flurryAd;
    public NativeContentAd dfpNativeAd;
    public NativeAd facebookAd;

    /**
     * Returns AD_UNKNOWN until an ad is loaded, or while the field for the current type is null.
     * Native types use the big-media layout unless isSmallAd holds. Flurry also needs a secHqImage
     * asset, and DFP native a non-empty image list; otherwise they fall back to the icon or body
     * layout. For example, a loaded Flurry ad with preferSmall false but no secHqImage gives
     * AD_FLURRY_ICON.
     */
    public final int getAdLayoutType() {
        int ret = AD_UNKNOWN;
        if (currentAd == null || !loaded) return ret;
        if (currentAd.getType().equals("dfp") ||
                currentAd.getType().equals("admob")) {
            if (bannerView != null) {
                ret = AD_DFP_BANNER;
            }
        } else if (currentAd.getType().equals("flurry")) {
            if (flurryAd != null) {
                if (!isSmallAd() && flurryAd.getAsset("secHqImage") != null) {
                    ret = AD_FLURRY_MEDIA;
                } else {
                    ret = AD_FLURRY_ICON;
                }
            }
        } else if (currentAd.getType().equals("dfp_native")) {
            if (dfpNativeAd != null) {
                if (!isSmallAd() && !StringUtils.isEmpty(dfpNativeAd.getImages())) {
                    ret = AD_DFP_NATIVE_BANNER;
                } else {
                    ret = AD_DFP_NATIVE_BODY;
                }
            }
        } else if (currentAd.getType().equals("facebook")) {
            if (facebookAd != null) {
                if (!isSmallAd()) {
                    ret = AD_FACEBOOK_MEDIA;
                } else {
                    ret = AD_FACEBOOK_ICON;
                }
            }
        }
        return ret;
    }

    /**
     * If a load is already in flight, loadNextAd returns early on its guard, and the success
     * callback's markLoaded performs the inflation instead.
     */
    public final void attach(AdCallback listener) {
        this.listener = listener;
        readyToShow = true;
        if (!loaded) {
            loadNextAd();
        } else {
            inflateAdView();
        }
    }

    /**
     * Runs only when both loaded and readyToShow hold; clearing readyToShow first makes it
     * one-shot per attach. With wantsView set, it inflates the layout chosen by getAdLayoutType
     * into the container, binds a holder, and stores that holder as the container's tag.
     */
    final void inflateAdView() {
        if (!loaded || !readyToShow) return;
        readyToShow = false;

        if (wantsView) {
            Context context = contextRef.get();
            if (context != null) {
                LayoutInflater li = LayoutInflater.from(context);
                AdViewHolder holder;
                switch (getAdLayoutType()) {
                    case AdContent.AD_DFP_BANNER: {
                        adContainer.addView(li.inflate(R.layout.ad_banner, adContainer, false));
                        holder = new PlainAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_FLURRY_MEDIA: {
                        adContainer.addView(li.inflate(R.layout.ad_native_inner_layout_big_image, adContainer, false));
                        holder = new FlurryContentAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_FLURRY_ICON: {
                        adContainer.addView(li.inflate(R.layout.ad_native_inner_layout_detail, adContainer, false));
                        holder = new FlurryIconAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_DFP_NATIVE_BANNER: {
                        adContainer.addView(li.inflate(R.layout.ad_native_dfp_bigimage, adContainer, false));
                        holder = new NativeContentAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_DFP_NATIVE_BODY: {
                        adContainer.addView(li.inflate(R.layout.ad_native_dfp_detail, adContainer, false));
                        holder = new NativeContentLogoViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_FACEBOOK_MEDIA: {
                        adContainer.addView(li.inflate(R.layout.ad_facebook_native_layout_big_image, adContainer, false));
                        holder = new FacebookAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_FACEBOOK_ICON: {
                        adContainer.addView(li.inflate(R.layout.ad_native_inner_layout_detail, adContainer, false));
                        holder = new FacebookIconAdViewHolder(adContainer);
                        break;
                    }
                    case AdContent.AD_UNKNOWN:
                    default: {
                        // Unknown layouts still get a holder, so bindAd and the tag are handled
                        // the same way as for real ads.
                        holder = new AdEmptyHolder(adContainer);
                        break;
                    }
                }
                holder.bindAd(this, listener);
                adContainer.setTag(holder);
            }
        }

        // Facebook impressions are recorded from the SDK's impression callback instead; other
        // networks count the impression on inflation, limited to once by requested.
        if (!currentAd.getType().equals("facebook")) {
            recordAd(currentAd);
        }

        if (listener != null) {
            listener.onAdReady();
        }
    }

    /**
     * Tells the caller that this slot shows nothing: a holder could not bind an ad to it.
     */
    final void fail(AdCallback callback) {
        if (callback != null) callback.onAdFailed();
    }

    /**
     * Read each time a request is built, so a later call affects only requests built after it.
     */
    public final void setTargeting(String forumId, String breadCrumb, String forumName) {
        this.forumId = forumId;
        this.breadCrumb = breadCrumb;
        this.forumName = forumName;
    }

    /**
     * isSmallAd reads this during getAdLayoutType, so it must be set before inflation to change
     * the layout.
     */
    public final void setPreferSmall(boolean small) {
        this.preferSmall = small;
    }

    /**
     * Turns on view inflation for this slot; it must be set before inflateAdView runs for the
     * current attach to take effect.
     */
    public final void markWantsView(boolean valid) {
        wantsView = true;
    }

    /**
     * The first call finds the container empty, attaches the listener and starts or completes
     * loading. Later calls release the holder stored in the tag and return the same container
     * without using the listener.
     */
    public final View getAdView(AdCallback listener) {
        if (adContainer.getChildCount() > 0) {
            if (adContainer.getTag() != null &&
                    adContainer.getTag() instanceof AdViewHolder) {
                AdViewHolder.release((AdViewHolder) adContainer.getTag());
            }
        } else attach(listener);
        return adContainer;
    }

    /**
     * Recycles the bound holder, then detaches and destroys each native ad object and nulls its
     * field, after which getAdLayoutType reports AD_UNKNOWN for those native types.
     */
    public final void destroy() {
        if (adContainer.getChildCount() > 0) {
            if (adContainer.getTag() != null &&
                    adContainer.getTag() instanceof AdViewHolder) {
                ((AdViewHolder) adContainer.getTag()).recycle();
            }
        }

        if (flurryAd != null) {
            flurryAd.removeTrackingView();
            flurryAd.destroy();
            flurryAd = null;
        }

        if (dfpNativeAd != null) {
            dfpNativeAd.destroy();
            dfpNativeAd = null;
        }

        if (facebookAd != null) {
            facebookAd.unregisterView();
            facebookAd.destroy();
            facebookAd = null;
        }
    }

    public final String getSourceTag(){
        return sourceTag;
    }

    /**
     * Sends a request event named after the page type, with the ad type and unit body as
     * properties; page types other than the four listed give an empty event name. Facebook
     * requests also emit "FAN Request".
     */
    final void reportAdRequest() {
        TkForumAd tkForumAd = currentAd;
        String localPageType = pageType;

        String trackTip = "";
        if (localPageType.equals("topic_detail")) {
            trackTip = "Ads Thread Request";
        } else if (localPageType.equals("topic_list")) {
            trackTip = "Ads Topic List Request";
        } else if (localPageType.equals("blog_detail")) {
            trackTip = "Ads Blog Detail Request";
        } else if (localPageType.equals("blog_list")) {
            trackTip = "Ads Blog List Request";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("AdType", tkForumAd.getType());
        map.put("AdBody", tkForumAd.getBody());
        TapatalkTracker.getInstance().trackEventWithProperties(trackTip, map, TapatalkTracker.TrackerType.ALL);

        if (tkForumAd.getType().equals("facebook")) {
            TapatalkTracker.getInstance().trackEvent("FAN Request");
        }
    }

    /**
     * Failure path for every network and for unknown types. Clearing loading first lets loadNextAd
     * pass its guard; the failed head is then dropped and the next entry tried. Once the queue is
     * empty, loadNextAd returns without any callback.
     */
    final void advanceQueue() {
        loading = false;
        if (!StringUtils.isEmpty(adQueue)) adQueue.remove(0);
        loadNextAd();
    }

    /**
     * Reports small only when the caller prefers small and the ad's size is exactly "small"; with
     * no current ad it reports small. Example: preferSmall true and size "medium" gives false, so
     * the big media layout is chosen.
     */
    private boolean isSmallAd() {
        boolean responseSmall = true;
        if (currentAd != null) {
            boolean currentSmall = !StringUtils.isEmpty(currentAd.getSize()) && currentAd.getSize().equals("small");
            responseSmall = preferSmall && currentSmall;
        }
        return responseSmall;
    }

    /**
     * Starts the request for the queue head unless the queue is empty or a request is running or
     * has already succeeded. Each case builds that network's loader and wires success (store the
     * object, markLoaded), failure (advanceQueue) and click (recordAdClick) callbacks, then
     * reports the request and loads.
     */
    public final void loadNextAd() {
        if (StringUtils.isEmpty(adQueue)) return;

        currentAd = adQueue.get(0);
        // currentAd is reassigned before this guard, so it follows the queue head even when the
        // call returns early.
        if (currentAd == null || loading || loaded) return;
        loaded = false;
        loading = true;

        switch (currentAd.getType()) {
            case "admob": {
                Context context = contextRef.get();
                if (context != null) {
                    AdView adView = new AdView(context);
                    // Size and unit id come from the queue entry; its body is used as the ad unit
                    // id.
                    adView.setAdSize(currentAd.newAdSize());
                    adView.setAdUnitId(currentAd.getBody());
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearLayoutParams.gravity = Gravity.CENTER;
                    adView.setLayoutParams(linearLayoutParams);
                    adView.setFocusable(true);
                    adView.setFocusableInTouchMode(true);
                    // For banner views, onAdLeftApplication is what counts as a click.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            advanceQueue();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            recordAdClick(currentAd);
                        }

                        @Override
                        public void onAdLoaded() {
                            bannerView = adView;
                            markLoaded();
                        }
                    });

                    // Building the request, which reads theme, profile and forum data, runs on an
                    // io thread via subscribeOn; observeOn delivers the result on the main thread
                    // for reportAdRequest and loadAd.
                    Observable<AdRequest> obs = Observable.create(new Observable.OnSubscribe<AdRequest>() {
                        @Override
                        public void call(Subscriber<? super AdRequest> subscriber) {
                            subscriber.onNext(buildAdRequest());
                        }
                    });

                    obs.subscribeOn(Schedulers.io()) // this will allow subscribe() to run on non UI Thread
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<AdRequest>() {
                                // An exception while building the request is only printed; the
                                // queue does not advance.
                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("Error in RX");
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(AdRequest adRequest) {
                                    reportAdRequest();
                                    adView.loadAd(adRequest);
                                }
                            });
                }
                break;
            }
            case "dfp": {
                Context context = contextRef.get();
                if (context != null) {
                    PublisherAdView adView = new PublisherAdView(context);
                    adView.setAdSizes(currentAd.newAdSize());
                    adView.setAdUnitId(currentAd.getBody());
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearLayoutParams.gravity = Gravity.CENTER;
                    adView.setLayoutParams(linearLayoutParams);
                    adView.setFocusable(true);
                    adView.setFocusableInTouchMode(true);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            advanceQueue();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            recordAdClick(currentAd);
                        }

                        @Override
                        public void onAdLoaded() {
                            bannerView = adView;
                            markLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                        }
                    });

                    // Same io-thread build and main-thread load as the AdMob branch, using the DFP
                    // request builder.
                    Observable<PublisherAdRequest> obs = Observable.create(new Observable.OnSubscribe<PublisherAdRequest>() {
                        @Override
                        public void call(Subscriber<? super PublisherAdRequest> subscriber) {
                            subscriber.onNext(buildPublisherAdRequest());
                        }
                    });

                    obs.subscribeOn(Schedulers.io()) // this will allow subscribe() to run on non UI Thread
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<PublisherAdRequest>() {
                                @Override
                                public void onError(Throwable e) {
                                    System.out.println("Error in RX");
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(PublisherAdRequest adRequest) {
                                    reportAdRequest();
                                    adView.loadAd(adRequest);
                                }
                            });
                }
                break;
            }
            case "flurry": {
                // Flurry targeting is set on the global FlurryAgent rather than per request,
                // before the native ad is created.
                FlurryAgent.setLogEnabled(true);
                Context context = contextRef.get();
                if (context != null) {
                    UserStats userStats = UserStats.getInstance(context);
                    // Same case-insensitive gender mapping as the request builders, converted to
                    // Flurry's byte code.
                    byte fd;
                    if ("male".equalsIgnoreCase(userStats.getGender())) {
                        fd = (byte) FlurryGender.MALE.getCode();
                    } else if ("female".equalsIgnoreCase(userStats.getGender())) {
                        fd = (byte) FlurryGender.FEMALE.getCode();
                    } else {
                        fd = (byte) FlurryGender.UNKNOWN.getCode();
                    }
                    FlurryAgent.setGender(fd);
                    if (UserProfileInfo.getBirthday(context) != null) {
                        // Age is the difference of the two Date.getYear values: whole calendar
                        // years, with month and day ignored.
                        int age = new Date(System.currentTimeMillis()).getYear() -
                                UserProfileInfo.getBirthday(context).getYear();
                        FlurryAgent.setAge(age);
                    }
                    if (UserProfileInfo.getLocation(context) != null) {
                        // Only the presence check uses the profile location; the coordinates come
                        // from UserStats.
                        FlurryAgent.setLocation(userStats.getLatitude(), userStats.getLongitude());
                    }

                    FlurryAdNative flurryAdNative = new FlurryAdNative(context, currentAd.getBody());
                    flurryAdNative.setListener(new FlurryAdNativeListener() {
                        @Override
                        public void onFetched(FlurryAdNative flurryAdNative) {
                            flurryAd = flurryAdNative;
                            markLoaded();
                        }

                        @Override
                        public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int i) {
                            advanceQueue();
                        }

                        @Override
                        public void onShowFullscreen(FlurryAdNative flurryAdNative) {
                        }

                        @Override
                        public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                        }

                        @Override
                        public void onAppExit(FlurryAdNative flurryAdNative) {
                        }

                        @Override
                        public void onClicked(FlurryAdNative flurryAdNative) {
                            recordAdClick(currentAd);
                        }

                        // Flurry also reports impressions itself; the requested flag in recordAd
                        // keeps this from adding a second record after the one from inflateAdView.
                        @Override
                        public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                            // record ad
                            if (!currentAd.getType().equals("facebook")) {
                                recordAd(currentAd);
                            }
                        }

                        @Override
                        public void onExpanded(FlurryAdNative flurryAdNative) {
                        }

                        @Override
                        public void onCollapsed(FlurryAdNative flurryAdNative) {
                        }
                    });
                    reportAdRequest();
                    flurryAdNative.fetchAd();
                }
                break;
            }
            // Unlike the banner cases, this request is built synchronously on the calling thread.
            // Image assets are returned as URLs instead of being downloaded by the SDK.
            case "dfp_native": {
                Context context = contextRef.get();
                if (context != null) {
                    AdLoader adLoader = new AdLoader.Builder(context, currentAd.getBody())
                            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                @Override
                                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                    dfpNativeAd = nativeContentAd;
                                    markLoaded();
                                }
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    advanceQueue();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    recordAdClick(currentAd);
                                }
                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .setReturnUrlsForImageAssets(true)
                                    .build())
                            .build();
                    PublisherAdRequest adRequest = buildPublisherAdRequest();
                    reportAdRequest();
                    adLoader.loadAd(adRequest);
                }
                break;
            }
            case "facebook": {
                Context context = contextRef.get();
                if (context != null) {
                    // The entry's body serves as the Facebook placement id.
                    NativeAd facebookNative = new NativeAd(context, currentAd.getBody());
                    facebookNative.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            trackFacebookFailure(adError.getErrorMessage());
                            advanceQueue();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            facebookAd = facebookNative;
                            markLoaded();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            recordAdClick(currentAd);
                        }

                        // Every Facebook impression callback records again, because recordAd
                        // bypasses the requested check for Facebook ads.
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            trackFacebookImpression();
                            recordAd(currentAd);
                        }
                    });
                    reportAdRequest();
                    // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before
                    // reporting it loaded.
                    facebookNative.loadAd(NativeAd.MediaCacheFlag.ALL);
                }
                break;
            }
            // An unrecognised type is skipped just like a failed load, moving on to the next
            // entry.
            default:
                advanceQueue();
                break;
        }
    }

}
