/*
 * Turns a tapped or shared forum link into a resolved LinkInfo, and then into the screen or URL
 * handler that shows it. resolveLink creates one resolver per link and chains a redirect lookup
 * with four flatMap steps, handing that same resolver to every step. normalizeLink, isHomeLink,
 * isIgnoredLink and the fetch and load methods are the package-visible helpers available to those
 * steps. The returned Observable is cold, so nothing happens until it is subscribed, and a failure
 * in any stage skips the later stages and goes to onError. openLink is the second half: it reads
 * the numeric type of the LinkInfo's LinkAction and starts the matching activity.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.DialogHelper;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.base.BaseActivity;
import com.thefinestartist.b.a.a_2;

import java.net.URI;

import rx.Observable;

/**
 * The constructor is private, so resolveLink is the only place that creates instances. Each call
 * gets a fresh resolver, so two links never share a context field.
 */
public final class ForumLinkResolver {

    /**
     * Holds the activity passed to resolveLink, assigned by the constructor.
     */
    Context context;

    private ForumLinkResolver(Context context) {
        this.context = context;
    }

    /**
     * Maps the app's own link schemes to http and strips all whitespace.
     */
    String normalizeLink(String link) {
        // A null link becomes the empty string, so the caller always gets a non-null value back.
        if (link == null) {
            link = "";
        } else if (link.contains("tapa:")) {
            link = link.replace("tapa:", "http:").replace("tapatalk:", "http:").replaceAll("\\s*", "");
        } else if (link.contains("tapatalk:")) {
            // The " com.syledor.tapatalkpro.activity" text is removed before whitespace is
            // stripped. If the order were reversed, the leading space would already be gone and
            // this replace would no longer match.
            link = link.replace(" com.syledor.tapatalkpro.activity", "").replace("tapatalk:", "http:").replaceAll("\\s*", "");
        } else if (link.contains("tapatalk-byo:") || link.contains("ttbyo-")) {
            // Only the first marker tested on this branch is rewritten to http:. A link that
            // matches only through the second marker keeps its scheme and just loses its
            // whitespace.
            link = link.replace("tapatalk-byo:", "http:").replaceAll("\\s*", "");
        }
        // Links that carry none of the markers come back exactly as given, whitespace included.
        return link;
    }

    /**
     * Defers the work to LinkForumLoader. Observable.create runs it again for each subscription,
     * so subscribing twice loads twice.
     */
    Observable loadForum(LinkInfo info) {
        return Observable.create(new LinkForumLoader(this, info));
    }

    /**
     * The order is fixed: the redirect result feeds the home check, then the ignore check (the
     * only step told whether the link came from a group), then validation, then the redirect step.
     * flatMap starts a step only when the previous one emits. A step that completes without
     * emitting therefore ends the chain quietly, and an error in any step bypasses the rest.
     */
    public static Observable<LinkInfo> resolveLink(BaseActivity context, String link, boolean isFromGroup) {
        ForumLinkResolver resolver = new ForumLinkResolver(context);
        return resolver.resolveRedirect(link)
                .flatMap(new LinkHomeCheckStep(resolver))
                .flatMap(new LinkIgnoreStep(isFromGroup, resolver))
                .flatMap(new LinkValidationStep(resolver))
                .flatMap(new LinkRedirectStep(resolver));
    }

    /**
     * Does nothing when the info or its action is null, and also for any type not listed in the
     * switch, such as 0 or 5. Cases 17 and above, except 4096 and 65536, read linkInfo.getForum(),
     * so those need the forum set before calling.
     */
    public static void openLink(final Activity context, final LinkInfo linkInfo) {
        if (linkInfo == null || linkInfo.getLinkAction() == null) return;
        final LinkAction linkAction = linkInfo.getLinkAction();
        switch (linkAction.getType()) {
            case 1: {
                Intent intent = new Intent(context, AccountEntryActivity.class);
                intent.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_SPLASH);
                intent.putExtra(AccountEntryActivity.EXTRA_MODE, 0);
                // NEW_TASK together with CLEAR_TASK makes the account entry screen the root of a
                // fresh task, so Back cannot return to screens that were open before. Cases 1
                // through 7 all use this pair.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intent);
                break;
            }
            case 2:
                Intent intentTW = new Intent(context, AccountEntryActivity.class);
                intentTW.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_TWITTER);
                intentTW.putExtra(AccountEntryActivity.EXTRA_MODE,
                        2);
                intentTW.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intentTW);
                break;
            case 3:
                // Cases 3 and 4 save entry mode 3 and a social type (1 here, 0 in case 4) before
                // launching. apply updates the in-memory preferences at once and writes to disk
                // later, so the started activity already sees the new values.
                SharedPreferences.Editor e_twEditor = PrefsUtil.getPrefs(context).edit();
                e_twEditor.putInt(AccountEntryActivity.PREF_ENTRY_MODE,
                        3);
                e_twEditor.putInt(PrefsUtil.KEY_SOCIAL_TYPE, 1);
                e_twEditor.apply();

                Intent intentTWEasy = new Intent(context, AccountEntryActivity.class);
                intentTWEasy.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_TWITTER_SIGN_IN);
                intentTWEasy.putExtra(AccountEntryActivity.EXTRA_MODE,
                        3);
                intentTWEasy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intentTWEasy);
                break;
            case 4:
                SharedPreferences.Editor e_fbEditor = PrefsUtil.getPrefs(context).edit();
                e_fbEditor.putInt(AccountEntryActivity.PREF_ENTRY_MODE,
                        3);
                e_fbEditor.putInt(PrefsUtil.KEY_SOCIAL_TYPE, 0);
                e_fbEditor.apply();

                Intent intentFBEasy = new Intent(context, AccountEntryActivity.class);
                intentFBEasy.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_FACEBOOK);
                intentFBEasy.putExtra(AccountEntryActivity.EXTRA_MODE,
                        3);
                intentFBEasy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intentFBEasy);
                break;
            case 6:
                // Same entry type as case 4, but with mode 4 and no preference writes.
                Intent intentEanbleFB = new Intent(context, AccountEntryActivity.class);
                intentEanbleFB.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_FACEBOOK);
                intentEanbleFB.putExtra(AccountEntryActivity.EXTRA_MODE,
                        4);
                intentEanbleFB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intentEanbleFB);
                break;
            case 7:
                Intent intentEnableGoogle = new Intent(context, AccountEntryActivity.class);
                intentEnableGoogle.putExtra(IntentExtras.EXTRA_ENTRY_TYPE, IntentExtras.ENTRY_TYPE_GOOGLE);
                intentEnableGoogle.putExtra(AccountEntryActivity.EXTRA_MODE,
                        1);
                intentEnableGoogle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                a_2.a(intentEnableGoogle);
                break;

            case 16: {
                Intent intent1 = new Intent(context, PublicProfilesActivity.class);
                // Needs only the action's id and back-to target; the forum on linkInfo is not
                // read.
                intent1.putExtra("intent_data_targetauid", linkAction.getTtId());
                intent1.putExtra("intent_from", 1);
                intent1.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent1);
                break;
            }
            case 17: {
                // Opens the topic without page information. Case 258 builds the same intent plus
                // page and perpage.
                Intent intentThread = new Intent(context, ThreadActivity.class);
                intentThread.putExtra("topic_id",
                        linkAction.getTopicId());
                intentThread.putExtra("forumid",
                        linkAction.getForumId());
                intentThread.putExtra("tapatalkforum", linkInfo.getForum());
                intentThread.putExtra("need_get_config", true);
                intentThread.putExtra("tapatalk_forum_id", linkInfo.getForum().getId());
                intentThread.putExtra("intent_from", 1);
                intentThread.putExtra("intent_backto", linkAction.getBackTo());
                intentThread.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                if (linkAction.hasOpenMode()) {
                    // openMode travels as the string "1", not a number, and is left out entirely
                    // when the action has none.
                    intentThread.putExtra("openMode", "1");
                }

                a_2.a(intentThread);
                break;
            }
            case 18:
            // 256 is also the type LinkResolveCallback gives a resolved forum link that had no
            // type, so such links land here.
            case 256: {
                Intent intent2 = new Intent(context, SlidingMenuActivity.class);
                intent2.putExtra("forum", linkInfo.getForum());
                intent2.putExtra("forumId",
                        linkInfo.getForum().getId());
                intent2.putExtra("need_get_config", true);
                intent2.putExtra("intent_from", 1);
                intent2.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent2);
                break;
            }
            case 19: {
                Intent intent2 = new Intent(context, BlogActivity.class);
                intent2.putExtra("need_get_config", true);
                intent2.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                intent2.putExtra("blogId", linkAction.getBlogId());
                intent2.putExtra("tapatalkforum", linkInfo.getForum());
                intent2.putExtra("fid", linkInfo.getForum().getId());
                intent2.putExtra("intent_from", 1);
                intent2.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent2);
                break;
            }
            case 257: {
                // Unlike case 256, this uses the action's forum id as shortcutID, adds the forum's
                // name and URL, and sets fromNotificationGroup. It passes no intent_from or
                // back-to extras.
                Intent intent3 = new Intent(context, SlidingMenuActivity.class);
                intent3.putExtra("shortcut", true);
                intent3.putExtra("shortcutID", linkInfo.getLinkAction().getForumId());
                intent3.putExtra("forumName", linkInfo.getForum().getName());
                intent3.putExtra("shortcutURL", linkInfo.getForum().getUrl());
                intent3.putExtra("forumId",
                        linkInfo.getForum().getId());
                intent3.putExtra("fromNotificationGroup", true);
                intent3.putExtra("forum", linkInfo.getForum());
                intent3.putExtra("need_get_config", true);
                a_2.a(intent3);
                break;
            }
            case 258: {

                Intent intent4 = new Intent(context, ThreadActivity.class);
                intent4.putExtra("topic_id",
                        linkAction.getTopicId());
                intent4.putExtra("forumid",
                        linkAction.getForumId());
                intent4.putExtra("page", linkAction.getPage());
                intent4.putExtra("perpage",
                        linkAction.getPerPage());
                intent4.putExtra("tapatalkforum", linkInfo.getForum());
                intent4.putExtra("need_get_config", true);
                intent4.putExtra("tapatalk_forum_id", linkInfo.getForum().getId());
                intent4.putExtra("intent_from", 1);
                intent4.putExtra("intent_backto", linkAction.getBackTo());
                intent4.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                if (linkAction.hasOpenMode()) {
                    intent4.putExtra("openMode", "1");
                }

                a_2.a(intent4);
                break;
            }
            case 259: {
                // Jumps to a single post by sending post_id with getPost true. No page, perpage or
                // openMode is sent.
                Intent intent5 = new Intent(context, ThreadActivity.class);
                intent5.putExtra("topic_id",
                        linkAction.getTopicId());
                intent5.putExtra("forumid",
                        linkAction.getForumId());
                intent5.putExtra("tapatalk_forum_id", linkInfo.getForum().getId());
                intent5.putExtra("need_get_config", true);
                intent5.putExtra("post_id",
                        linkAction.getPostId());
                intent5.putExtra("getPost", true);
                intent5.putExtra("tapatalkforum", linkInfo.getForum());
                intent5.putExtra("intent_from", 1);
                intent5.putExtra("intent_backto", linkAction.getBackTo());
                intent5.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                a_2.a(intent5);
                break;
            }
            case 260: {
                Intent intent6 = new Intent(context, PMContentActivity.class);
                // The PrivateMessage carries only the message id taken from the link.
                PrivateMessage pmItem = new PrivateMessage();
                pmItem.setMsgid(linkAction.getPmId());
                intent6.putExtra("PrivateMessage", pmItem);
                intent6.putExtra("need_get_config", true);
                intent6.putExtra("should_show_enter_inbox", true);
                intent6.putExtra("tapatalk_forum_id", linkInfo.getForum().getId());
                intent6.putExtra("tapatalkforum", linkInfo.getForum());
                intent6.putExtra("intent_from", 1);
                intent6.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent6);
                break;
            }
            case 261: {
                Intent intent6 = new Intent(context, TkConversationActivity.class);
                intent6.putExtra("conv_id", linkAction.getConversationId());
                intent6.putExtra("tapatalk_forum_id", linkInfo.getForum().getId());
                intent6.putExtra("need_get_config", true);
                intent6.putExtra("tapatalkforum", linkInfo.getForum());
                intent6.putExtra("intent_from", 1);
                intent6.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent6);
                break;
            }
            case 262: {
                // Carries the same extras as case 19.
                Intent intent2 = new Intent(context, BlogActivity.class);
                intent2.putExtra("need_get_config", true);
                intent2.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                intent2.putExtra("blogId", linkAction.getBlogId());
                intent2.putExtra("tapatalkforum", linkInfo.getForum());
                intent2.putExtra("fid", linkInfo.getForum().getId());
                intent2.putExtra("intent_from", 1);
                intent2.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent2);
                break;
            }
            case 263: {
                // ForumStatusManager is queried with the link's forum id, so the forum must be set
                // even though this case can end up opening a URL.
                if (ForumStatusManager.getInstance().getForumStatus(linkInfo.getForum().getId().intValue())
                        .isSupportUserId()) {
                    new OpenForumProfileBuilder(context, linkInfo.getForum().getId())
                            .setUserId(String.valueOf(linkAction.getUserId()))
                            .setUsername(linkAction.getUserName())
                            .setIsCurrentUser(false)
                            .setForum(linkInfo.getForum())
                            .setIntentFrom(1)
                            .setIntentBackTo(linkAction.getBackTo()).open();
                    break;
                }
                // without user id support the link is opened as a plain URL below
            }
            // Also reached from case 263. The resolved URL on linkInfo wins, and the action's
            // original URL is used only when that is null. isDirectOpen chooses openUrlDirectly
            // over openUrl, whose third argument is passed as null.
            case 65536: {
                String url = linkInfo.getUrl();
                if (url != null) {
                    if (linkAction.isDirectOpen())
                        DialogHelper.openUrlDirectly(context,
                                url);
                    else
                        DialogHelper.openUrl(context,
                                url, null);
                } else {
                    if (linkAction.isDirectOpen())
                        DialogHelper
                                .openUrlDirectly(context,
                                        linkAction.getOriginalUrl());
                    else
                        DialogHelper
                                .openUrl(context,
                                        linkAction.getOriginalUrl(),
                                        null);
                }
                break;
            }
            case 4096: {
                // The event is recorded before the chat activity is launched.
                TapatalkTracker.getInstance().trackEvent("chatroom_open_by_share", TapatalkTracker.TrackerType.ALL);
                Intent intent = new Intent(context, ChatRoomChatActivity.class);
                BThread thread = DaoCore.a(BThread.class, linkAction.getRoomId());
                intent.putExtra("bthread", thread);
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkAction.getBackTo());
                a_2.a(intent);
                break;
            }
        }
    }

    /**
     * A link counts as home only when its forum is known with a non-zero id. After that, any one
     * of the suffix checks, a bare root path, or a match with the forum's own URL is enough. A
     * null URL is never home.
     */
    static boolean isHomeLink(LinkInfo info) {
        String url = info.getUrl();
        if (null != url) {
            if (info.getForum() == null || info.getForum().getId() == 0) {
                return false;
            }

            // The suffix tests are plain string checks. "…/index.php" matches but
            // "…/index.php?page=2" does not, since anything after the file name breaks endsWith.
            if (url.endsWith("location=index")) {
                return true;
            }

            if (url.endsWith("index.php")) {
                return true;
            }

            if (url.endsWith("index.php/forum/index")) {
                return true;
            }

            if (url.endsWith("activity.php")) {
                return true;
            }

            if (url.endsWith("forums.php")) {
                return true;
            }

            try {
                // URI.create throws on malformed input such as an unescaped space, and the catch
                // below turns that into false. A path of exactly "/" means the URL names the site
                // root.
                String path = URI.create(url).getPath();
                if ("/".equals(path))
                    return true;

                if (info.getForum() != null) {
                    String homeUrl = info.getForum().getUrl();
                    // Both sides get a trailing slash, so "…/board" and "…/board/" compare equal,
                    // ignoring case. An empty or null forum URL never equals the non-empty link.
                    if (!url.endsWith("/"))
                        url += "/";

                    if (!StringUtils.isEmpty(homeUrl) && !homeUrl.endsWith("/"))
                        homeUrl += "/";

                    if (url.equalsIgnoreCase(homeUrl))
                        return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * True if the link path contains one of the forum's comma separated ignore paths.
     */
    boolean isIgnoredLink(LinkInfo info) {
        // Each entry is wrapped in slashes, so "blog" becomes "/blog/", which matches "…/blog/42"
        // but not "…/blogs". The test runs on the link action's URL, not on info.getUrl(). No
        // forum, an empty list or a missing action URL all give false.
        String ignoreStr = info.getForum() == null ? null : info.getForum().getIgnoreStr();
        if (!StringUtils.isEmpty(ignoreStr)) {
            for (String path : ignoreStr.split(",")) {
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                if (info.getLinkAction() != null && info.getLinkAction().getUrl() != null
                        && info.getLinkAction().getUrl().contains(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each fetch and resolve method wraps its worker in Observable.create, so the work starts on
     * subscription and reruns for every new subscriber. ForumLinkFetcher is the parent type whose
     * linkAction LinkResolveCallback fills in.
     */
    public final Observable<LinkInfo> fetchLink(LinkAction linkAction) {
        return Observable.create(new ForumLinkFetcher(this, linkAction));
    }

    public final Observable<LinkInfo> fetchForumLink(LinkInfo linkInfo) {
        return Observable.create(new ForumLinkFetcherByLink(this, linkInfo));
    }

    /**
     * Private, and used only by resolveLink as the first stage of the chain.
     */
    private Observable<String> resolveRedirect(String link) {
        return Observable.create(new RedirectResolver(this, link));
    }

    public final Observable<LinkAction> fetchLinkData(String link) {
        return Observable.create(new LinkDataFetcher(this, link));
    }
}
