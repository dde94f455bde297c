/*
 * Each subscription builds a new LinkAction for the stored link and parses it on the subscribing
 * thread, with no network. It then emits that one action and completes, or reports a parse failure
 * as an error.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.LinkAction;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the LinkAction read from an address (UrlActionParser).
 */
final class LinkDataFetcher implements Observable.OnSubscribe<LinkAction> {

    private final ForumLinkResolver resolver;
    private final String link;

    LinkDataFetcher(ForumLinkResolver resolver, String link) {
        this.resolver = resolver;
        this.link = link;
    }

    @Override
    public void call(Subscriber<? super LinkAction> subscriber) {
        LinkAction linkAction = new LinkAction();
        // The original address is set before parsing, so the emitted action always carries the raw
        // link as well as whatever the parser fills in.
        linkAction.setOriginalUrl(link);
        try {
            new UrlActionParser(link).apply(linkAction);
        } catch (IllegalArgumentException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(linkAction);
        subscriber.onCompleted();
    }
}
