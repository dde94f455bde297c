package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A forum link opens in the app only when its forum answers (its status loads); otherwise it opens
 * as an address (65536).
 */
final class LinkValidationStep implements Func1<LinkInfo, Observable<LinkInfo>> {

    private final ForumLinkResolver resolver;

    LinkValidationStep(ForumLinkResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Observable<LinkInfo> call(final LinkInfo info) {
        // There is nothing to check without a forum, or when the link already opens as an address.
        if (info.getForum() == null || info.getLinkAction().getType() == 65536) {
            return Observable.just(info);
        }
        Observable<LinkInfo> loaded = resolver.loadForum(info);
        // Any load failure becomes 65536 on the same info, so this step never ends the stream with
        // an error and the link still opens.
        return loaded.subscribeOn(Schedulers.io()).onErrorReturn(new Func1<Throwable, LinkInfo>() {
            @Override
            public LinkInfo call(Throwable e) {
                info.getLinkAction().setType(65536);
                return info;
            }
        });
    }
}
