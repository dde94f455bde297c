package com.syledor.tapatalkpro.link;

import android.app.Activity;

import com.syledor.tapatalkpro.action.LinkInfo;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tools.base.BaseActivity;

/**
 * Routes a tapped address: reads it into a LinkAction, and opens the screen of the resolved action.
 */
public final class LinkRouter {

    public interface LinkActionListener {
        void onLinkActionDone(LinkAction linkAction, boolean isSuccess);
    }

    public interface LinkActionResultListener {
        void onLinkActionResult(LinkAction linkAction, boolean success);
    }

    private LinkRouter() {
    }

    /**
     * Reads the address into an action that goes back to backTo; with directOpen an address that is
     * no forum screen opens in the browser. Success means the address is one the app reads.
     */
    public static void route(BaseActivity activity, int backTo, String url, boolean directOpen, LinkActionListener listener) {
        LinkAction linkAction = new LinkAction();
        linkAction.setOriginalUrl(url);
        linkAction.setBackTo(backTo);
        linkAction.setDirectOpen(directOpen);
        // A parse failure still reports the action with read false. The listener gets the original
        // address, backTo and directOpen either way.
        boolean read;
        try {
            new UrlActionParser(url).apply(linkAction);
            read = true;
        } catch (IllegalArgumentException e) {
            read = false;
        }
        // The listener is called synchronously on the caller's thread, before route returns.
        listener.onLinkActionDone(linkAction, read);
    }

    /** Opens the screen of a resolved action; an unresolved one opens its address. */
    public static void gotoByUrl(Activity activity, LinkAction linkAction) {
        LinkInfo info = linkAction.getLinkInfo();
        // An action that was never resolved has no LinkInfo. A forumless one is built so openLink
        // can still open the address.
        if (info == null) {
            info = new LinkInfo(null);
            info.setLinkAction(linkAction);
        }
        ForumLinkResolver.openLink(activity, info);
    }
}
