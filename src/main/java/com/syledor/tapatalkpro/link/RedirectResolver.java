/*
 * Produces the address the parsing steps read. normalizeLink maps the link first. Only a
 * share-host link costs a network request, made on the subscribing thread.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tools.net.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits a link's final address: the app's schemes mapped to http, and a share link followed to the
 * address it redirects to.
 */
final class RedirectResolver implements Observable.OnSubscribe<String> {

    /**
     * ShareLinkBuilder builds redirect links on this host, so both sides depend on the same value.
     */
    static final String SHARE_HOST = "r.forumshare.example";

    private final ForumLinkResolver resolver;
    private final String link;

    RedirectResolver(ForumLinkResolver resolver, String link) {
        this.resolver = resolver;
        this.link = link;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        String url = resolver.normalizeLink(link);
        try {
            if (SHARE_HOST.equalsIgnoreCase(URI.create(url).getHost())) {
                HttpURLConnection connection = HttpRequest.openConnection(url);
                // Redirects are not followed, so the first hop's Location header can be read
                // instead of fetching the target page.
                connection.setInstanceFollowRedirects(false);
                // Any 3xx with a Location header is accepted; for example 302 / 100 == 3. Any
                // other reply keeps the share address itself.
                if (connection.getResponseCode() / 100 == 3 && connection.getHeaderField("Location") != null) {
                    url = connection.getHeaderField("Location");
                }
                connection.disconnect();
            }
        } catch (IOException | IllegalArgumentException e) {
            subscriber.onError(e);
            return;
        }
        subscriber.onNext(url);
        subscriber.onCompleted();
    }
}
