package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The web address of a subforum on its forum, in the fid form that UrlActionParser reads back; as a
 * share redirect link when asked.
 */
final class ShareLinkBuilder {

    private ShareLinkBuilder() {
    }

    static String buildSubforumLink(ForumStatus forumStatus, String subforumId, String name, boolean redirect) {
        String url = forumStatus.getUrl();
        // Example: forum url f/index.php?a=1 with id 7 gives f/index.php?a=1&fid=7; a url without
        // '?' gets ?fid=7.
        String link = url + (url.contains("?") ? "&" : "?") + "fid=" + subforumId;
        if (!redirect) {
            return link;
        }
        // The whole forum link is encoded into one url parameter, and share_fid carries the
        // forum's own id.
        return "https://" + RedirectResolver.SHARE_HOST + "/shareLink?url=" + ShareHelper.urlEncode(link)
                + "&share_fid=" + forumStatus.getForumId() + "&share_type=f";
    }
}
