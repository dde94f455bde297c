/*
 * Describes where a tapped link should lead and, through dealLink, turns a raw address into a
 * resolved action. dealLink hands originalUrl to ForumLinkResolver off the main thread. Back on
 * the main thread, it either builds the answer from the resolver's LinkAction, carrying over this
 * object's routing fields, or marks this object itself for plain opening. In both cases the result
 * goes to the listener with a flag telling which path was taken. The remaining members are plain
 * fields with setters and getters, filled by whoever builds the action.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.link.ForumLinkResolver;
import com.syledor.tapatalkpro.link.LinkRouter;
import com.syledor.tools.base.BaseActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * What a link asks for: its type (the screen it opens) and the ids read from its address.
 */
public class LinkAction {

    private int type;
    private String url;
    private String originalUrl;
    private String host;
    private boolean internal;
    private boolean directOpen;
    /**
     * An int that dealLink copies onto the resolved action, so the back target survives resolving.
     */
    private int backTo;
    private String location;
    private String channel;
    /**
     * page and perPage default to 0 when never set.
     */
    private int page;
    private int perPage;
    private String tapatalkForumId;
    private String forumId;
    private String topicId;
    private String postId;
    private String pmId;
    private String conversationId;
    private String blogId;
    private String userId;
    private String userName;
    private String ttId;
    private String roomId;
    /**
     * Read through hasOpenMode; it is false unless setUnread(true) was called.
     */
    private boolean unread;
    // the forum and address the link resolved to
    private LinkInfo linkInfo;

    /**
     * Resolves the link (redirect, forum, type) in the background and tells the listener on the main
     * thread: the resolved action, or this one set to open its address when it could not be resolved.
     */
    public void dealLink(BaseActivity activity, final LinkRouter.LinkActionResultListener listener) {
        // originalUrl must be set before this call, since it is the only address handed to the
        // resolver. subscribeOn keeps the resolving off the main thread, and observeOn brings the
        // answer back to the main thread for the listener.
        ForumLinkResolver.resolveLink(activity, originalUrl, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LinkInfo>() {
                    @Override
                    public void onNext(LinkInfo info) {
                        LinkAction resolved = info.getLinkAction();
                        // The action from the resolver is a separate object that knows nothing of
                        // the tapped address or the caller's flags; without these copies, the
                        // tapped address, directOpen and backTo would be lost on the resolved
                        // path.
                        resolved.originalUrl = originalUrl;
                        resolved.directOpen = directOpen;
                        resolved.backTo = backTo;
                        // linkInfo is set only here, so getLinkInfo stays null for an action that
                        // never came out of a successful resolve.
                        resolved.linkInfo = info;
                        listener.onLinkActionResult(resolved, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This object is changed in place before the listener runs, so a caller
                        // keeping a reference also sees the new type afterwards; the false flag
                        // tells the listener that no resolve happened.
                        type = 65536;
                        listener.onLinkActionResult(LinkAction.this, false);
                    }

                    // Nothing to do here, because onNext or onError has already called the
                    // listener.
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The address as it was tapped, before redirects. */
    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /** An address that is not a forum screen goes straight to the browser. */
    public boolean isDirectOpen() {
        return directOpen;
    }

    public void setDirectOpen(boolean directOpen) {
        this.directOpen = directOpen;
    }

    /** The screen to go back to (intent_backto). */
    public int getBackTo() {
        return backTo;
    }

    public void setBackTo(int backTo) {
        this.backTo = backTo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPmId() {
        return pmId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    /** The account id (auid) of a profile link. */
    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** A topic link opened at its first unread post. */
    public boolean hasOpenMode() {
        return unread;
    }
}
