package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.LinkInfo;

import rx.Observable;
import rx.functions.Func1;

/**
 * A link under one of its forum's ignored paths opens as an address (65536), unless it was shared
 * in a group, where the forum's links open in the app.
 */
final class LinkIgnoreStep implements Func1<LinkInfo, Observable<LinkInfo>> {

    private final boolean isFromGroup;
    private final ForumLinkResolver resolver;

    LinkIgnoreStep(boolean isFromGroup, ForumLinkResolver resolver) {
        this.isFromGroup = isFromGroup;
        this.resolver = resolver;
    }

    @Override
    public Observable<LinkInfo> call(LinkInfo info) {
        // Only the type changes and the info still goes on. Later steps see 65536, and
        // LinkValidationStep then skips its forum check.
        if (!isFromGroup && resolver.isIgnoredLink(info)) {
            info.getLinkAction().setType(65536);
        }
        return Observable.just(info);
    }
}
