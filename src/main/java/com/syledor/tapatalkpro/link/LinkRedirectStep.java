package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.util.StringUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A post link without its topic is sent on to the post's topic, which the forum looks up.
 */
final class LinkRedirectStep implements Func1<LinkInfo, Observable<LinkInfo>> {

    private final ForumLinkResolver resolver;

    LinkRedirectStep(ForumLinkResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Observable<LinkInfo> call(LinkInfo info) {
        // Any other type, or a type-259 link that already has a topic id, passes through without a
        // network call.
        if (info.getLinkAction().getType() != 259 || !StringUtils.isEmpty(info.getLinkAction().getTopicId())) {
            return Observable.just(info);
        }
        // The lookup asks the forum, so it runs on the io scheduler.
        return resolver.fetchForumLink(info).subscribeOn(Schedulers.io());
    }
}
