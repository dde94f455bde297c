/*
 * On subscription, runs get_thread_by_post through callSync on the cached status of the link's
 * forum. It completes the subscriber with the same LinkInfo, changed in place. It never calls
 * onError: a failed call or a negative reply only changes the action's type. The reply is read
 * from what the listener stored once callSync returns.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks the link's forum for the topic of the linked post (get_thread_by_post) and puts it into the
 * action; a post the forum does not find opens as an address (65536).
 */
final class ForumLinkFetcherByLink implements Observable.OnSubscribe<LinkInfo> {

    private final ForumLinkResolver resolver;
    private final LinkInfo info;

    ForumLinkFetcherByLink(ForumLinkResolver resolver, LinkInfo info) {
        this.resolver = resolver;
        this.info = info;
    }

    @Override
    public void call(Subscriber<? super LinkInfo> subscriber) {
        ForumStatus status = ForumStatusManager.getInstance().getForumStatus(info.getForum().getId());
        // A one-element array lets the anonymous listener pass the reply back, since a captured
        // local must be effectively final; it stays null if the listener never ran.
        final EngineResponse[] reply = new EngineResponse[1];
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(info.getLinkAction().getPostId());
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                reply[0] = engineResponse;
            }
        }, status, resolver.context).callSync("get_thread_by_post", params);
        // A null reply, a failed call, a non-map response or a "result" other than Boolean.TRUE
        // all go to the else branch.
        Object result = reply[0] != null && reply[0].isSuccess() ? reply[0].getResponse() : null;
        if (result instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) result).get("result"))) {
            info.getLinkAction().setTopicId(text(((Map<?, ?>) result).get("topic_id")));
            info.getLinkAction().setForumId(text(((Map<?, ?>) result).get("forum_id")));
        } else {
            info.getLinkAction().setType(65536);
        }
        subscriber.onNext(info);
        subscriber.onCompleted();
    }

    /**
     * Forum replies can carry ids as byte arrays, which are decoded as UTF-8; anything else goes
     * through String.valueOf, so a missing id becomes the text "null".
     */
    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }
}
