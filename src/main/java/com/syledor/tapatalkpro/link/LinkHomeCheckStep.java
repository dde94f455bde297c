/*
 * Two stages run per final address. fetchLinkData parses the address; then a host-less address is
 * wrapped directly, while any other is handed to fetchLink to find its forum. A second map may
 * then retype the result, whichever branch produced it.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URI;

import rx.Observable;
import rx.functions.Func1;

/**
 * Reads the final address into its action and forum (an app screen address has no forum); a forum
 * link to the forum's front page opens the forum home (type 18).
 */
final class LinkHomeCheckStep implements Func1<String, Observable<LinkInfo>> {

    private final ForumLinkResolver resolver;

    LinkHomeCheckStep(ForumLinkResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Observable<LinkInfo> call(final String url) {
        return resolver.fetchLinkData(url).flatMap(new Func1<LinkAction, Observable<LinkInfo>>() {
            @Override
            public Observable<LinkInfo> call(LinkAction linkAction) {
                // URI.create throws IllegalArgumentException on a malformed address. A relative or
                // scheme-only address has no host and takes the forum-less branch.
                if (StringUtils.isEmpty(URI.create(url).getHost())) {
                    // The null forum makes LinkValidationStep pass this info through without
                    // loading anything.
                    LinkInfo info = new LinkInfo(null);
                    info.setUrl(linkAction.getUrl());
                    info.setLinkAction(linkAction);
                    return Observable.just(info);
                }
                return resolver.fetchLink(linkAction);
            }
        }).map(new Func1<LinkInfo, LinkInfo>() {
            @Override
            public LinkInfo call(LinkInfo info) {
                // Only a generic 256 action is retyped, and only when isHomeLink accepts it. Other
                // types keep what the parser or fetchLink set.
                if (info.getLinkAction().getType() == 256 && ForumLinkResolver.isHomeLink(info)) {
                    info.getLinkAction().setType(18);
                }
                return info;
            }
        });
    }
}
