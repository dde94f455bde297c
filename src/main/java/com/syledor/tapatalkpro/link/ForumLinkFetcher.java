/*
 * An Rx OnSubscribe that, on subscription, resolves the link's URL to a forum with ForumUrlLoader.
 * It hands the resulting LinkInfo to a LinkResolveCallback wrapping the subscriber. With no
 * network it fails at once with the no-connection text. A lookup failure is turned into a success
 * carrying an id-0 forum, so later steps check the id rather than getting an error.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.ForumUrlCallback;
import com.syledor.tapatalkpro.action.ForumUrlLoader;
import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.net.NetworkUtil;
import com.tapatalk.adkgamerscom.R;

import rx.Observable;
import rx.Subscriber;

/**
 * Looks up the forum of a link's address in the directory; an address of no known forum gets a
 * forum with id 0.
 */
final class ForumLinkFetcher implements Observable.OnSubscribe<LinkInfo> {

    final ForumLinkResolver resolver;
    final LinkAction linkAction;

    ForumLinkFetcher(ForumLinkResolver resolver, LinkAction linkAction) {
        this.resolver = resolver;
        this.linkAction = linkAction;
    }

    @Override
    public void call(Subscriber<? super LinkInfo> subscriber) {
        final LinkResolveCallback callback = new LinkResolveCallback(this, subscriber);
        // Checked before any request is made, so an offline device fails fast without calling the
        // loader.
        if (!NetworkUtil.isNetworkAvailable(resolver.context)) {
            callback.onFailure(resolver.context.getString(R.string.not_connection_error_string));
            return;
        }
        new ForumUrlLoader(resolver.context, 0).loadForum(linkAction.getUrl(), new ForumUrlCallback() {
            @Override
            public void onSuccess(String url, TapatalkForum forum, ForumConfig config) {
                callback.onSuccess(new LinkInfo(forum));
            }

            @Override
            public void onFail(String message) {
                // Id 0 is what marks "no forum found" for the next step; the loader's failure
                // message is dropped.
                TapatalkForum none = new TapatalkForum();
                none.setId(0);
                callback.onSuccess(new LinkInfo(none));
            }
        });
    }
}
