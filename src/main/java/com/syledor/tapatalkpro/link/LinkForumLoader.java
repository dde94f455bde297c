/*
 * Holds a LinkInfo back until its forum's status has loaded through ForumStatusManager, then
 * passes the same info on unchanged. The subscribing thread waits for that load.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads the status (config) of the link's forum, kept by ForumStatusManager, then emits the link.
 */
final class LinkForumLoader implements Observable.OnSubscribe<LinkInfo> {

    private final ForumLinkResolver resolver;
    private final LinkInfo info;

    LinkForumLoader(ForumLinkResolver resolver, LinkInfo info) {
        this.resolver = resolver;
        this.info = info;
    }

    @Override
    public void call(final Subscriber<? super LinkInfo> subscriber) {
        try {
            // toBlocking().first() blocks until the status load emits once. It also throws when
            // the load completes without emitting, so that case fails too.
            ForumStatusManager.getInstance().loadForumStatus(resolver.context, info.getForum()).toBlocking().first();
        } catch (RuntimeException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(info);
        subscriber.onCompleted();
    }
}
