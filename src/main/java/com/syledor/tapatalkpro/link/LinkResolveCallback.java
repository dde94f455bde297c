/*
 * Completes a link action after a forum lookup and reports to one subscriber. On success it sets
 * the action's type and forum id, attaches the action to the LinkInfo and emits it once before
 * completing. On failure it sends the message as an error.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkCallback;
import com.syledor.tapatalkpro.action.LinkInfo;

import rx.Subscriber;

final class LinkResolveCallback implements LinkCallback {
    final Subscriber subscriber;
    final ForumLinkFetcher parent;

    LinkResolveCallback(ForumLinkFetcher parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public final void onSuccess(LinkInfo info) {
        int forumId = info.getForum().getId();
        // A forum id of 0 turns the action into a plain URL link (65536). Otherwise an untyped
        // action becomes 0x100, the forum case in openLink, and an existing type is kept.
        if (forumId == 0) parent.linkAction.setType(65536);
        else {
            parent.linkAction.setTapatalkForumId(String.valueOf(forumId));
            if (parent.linkAction.getType() == 0) parent.linkAction.setType(0x100);
        }

        if (!parent.linkAction.isDirectOpen()) {
            info.setUrl(parent.linkAction.getUrl());
        }
        info.setLinkAction(parent.linkAction);
        subscriber.onNext(info);
        subscriber.onCompleted();
    }

    @Override
    public final void onFailure(String message) {
        subscriber.onError(new Throwable(message));
    }
}
