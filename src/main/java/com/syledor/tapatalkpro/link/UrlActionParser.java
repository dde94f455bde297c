/*
 * Turns a URL into a filled-in LinkAction. The constructor parses the query string into a map
 * once, and apply reads every value from that map. URLs containing "ucp.php" return early as
 * external type 260. Every other URL gets page, per-page, channel and URL values, then a type
 * taken from the first id parameter present, checked in the order cid, blog_id, pm, pid, tid, fid,
 * uid. Only when no id matched, the URL has no host and a location is given does the location
 * choose the type, and the action is marked external.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.LinkAction;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UrlActionParser implements UrlHandler {
    private String url;
    private HashMap<String, String> params;

    UrlActionParser(String url) {
        this.url = url;
        this.params = QueryParser.parse(this.url);
    }

    /**
     * True only for a present, non-null, non-empty value, whereas getParam returns "" for a
     * missing key but would pass a stored null through unchanged.
     */
    private boolean hasParam(String key) {
        return this.params.containsKey(key) && this.params.get(key) != null && this.params.get(key).length() > 0;
    }

    private String getParam(String key) {
        return this.params.containsKey(key) ? this.params.get(key) : "";
    }

    @Override
    public final void apply(LinkAction linkAction) {
        String location = getParam("location");
        String page = getParam("page");
        String perPage = getParam("perpage");
        String channel = getParam("channel");
        String subTab = getParam("subtab");
        String ttid = getParam("ttid");
        String roomId = getParam("room_id");
        String view = getParam("view");
        String type = getParam("type");
        // Private message links of the user control panel are handled externally
        if (this.url.contains("ucp.php")) {
            Matcher m = Pattern.compile("(.*p=)(\\d+)(\\W|$)", 2).matcher(this.url);
            if (m.matches()) {
                m.group(2);
            }
            // The pm id comes from the "p" query parameter and is "" when that parameter is
            // absent.
            linkAction.setPmId(getParam("p"));
            linkAction.setType(260);
            linkAction.setInternal(false);
            linkAction.setUrl(this.url);
            // URI.create throws IllegalArgumentException on a malformed URL, so such input aborts
            // apply here.
            linkAction.setHost(URI.create(this.url).getHost());
            return;
        }
        linkAction.setLocation(location);
        // A parsed page of 0 or below becomes 1; for example, page=3 stays 3.
        linkAction.setPage(StringUtils.parseInt(page) <= 0 ? 1 : StringUtils.parseInt(page));
        // A per-page value of 10 or less, for example perpage=10, falls back to the theme default,
        // while perpage=20 is kept.
        linkAction.setPerPage(StringUtils.parseInt(perPage) <= 10 ? ThemeSettings.getDefaultPerPage(TapatalkApp.getInstance().getApplicationContext()) : StringUtils.parseInt(perPage));
        // A missing or empty channel defaults to "banner".
        linkAction.setChannel(hasParam("channel") ? channel : "banner");
        linkAction.setUrl(this.url);
        // This else-if chain sets exactly one type, so a URL carrying both cid and tid becomes
        // type 261 and its tid is ignored.
        if (hasParam("cid")) {
            linkAction.setConversationId(getParam("cid"));
            linkAction.setType(261);
        } else if (hasParam("blog_id")) {
            linkAction.setBlogId(getParam("blog_id"));
            linkAction.setType(262);
        } else if (hasParam("pm")) {
            // Only type "conv" maps pm to a conversation id; any other type treats it as a private
            // message id.
            if ("pm".equals(type)) {
                linkAction.setPmId(getParam("pm"));
                linkAction.setType(260);
            } else if ("conv".equals(type)) {
                linkAction.setConversationId(getParam("pm"));
                linkAction.setType(261);
            } else {
                linkAction.setPmId(getParam("pm"));
                linkAction.setType(260);
            }
        } else if (hasParam("pid")) {
            // A post link also records its topic and forum ids when they are given.
            linkAction.setPostId(getParam("pid"));
            linkAction.setType(259);
            if (hasParam("tid")) {
                linkAction.setTopicId(getParam("tid"));
            }
            if (hasParam("fid")) {
                linkAction.setForumId(getParam("fid"));
            }
        } else if (hasParam("tid")) {
            linkAction.setTopicId(getParam("tid"));
            linkAction.setType(258);
            if (hasParam("fid")) {
                linkAction.setForumId(getParam("fid"));
            }
            // The match ignores case and accepts any view containing "unread", such as view=UNREAD
            // or view=unreadpost.
            if (hasParam("view") && view.toLowerCase().contains("unread")) {
                linkAction.setUnread(true);
            }
        } else if (hasParam("fid")) {
            linkAction.setForumId(getParam("fid"));
            linkAction.setType(257);
        } else if (hasParam("uid")) {
            linkAction.setUserId(getParam("uid"));
            linkAction.setType(263);
        }
        // All non-ucp links start as internal; the location mapping below is the only path that
        // clears this.
        linkAction.setInternal(true);
        // Host-less links with a location open an in-app screen
        if (linkAction.getType() != 0 || !StringUtils.isEmpty(URI.create(this.url).getHost()) || !hasParam("location")) {
            return;
        }
        linkAction.setInternal(false);
        if ("feed".equals(location)) {
            linkAction.setType(1);
        } else if ("auprofile".equals(location)) {
            // A ttid turns the profile link into type 16 and stores the id; without one the type
            // is 6.
            if (StringUtils.isEmpty(ttid)) {
                linkAction.setType(6);
            } else {
                linkAction.setTtId(ttid);
                linkAction.setType(16);
            }
        } else if ("notification".equals(location)) {
            // Sub-tab "sub" gives type 3, "msg" gives type 2, and any other value or none gives
            // type 4.
            if ("sub".equals(subTab)) {
                linkAction.setType(3);
            } else if ("msg".equals(subTab)) {
                linkAction.setType(2);
            } else {
                linkAction.setType(4);
            }
        } else {
            // "home", any unrecognised location, and "ttchat" without a room id all end at type 7.
            if (!"home".equals(location)) {
                if ("follow".equals(location)) {
                    linkAction.setType(8);
                    return;
                } else if ("ttchat".equals(location) && !StringUtils.isEmpty(roomId)) {
                    linkAction.setRoomId(roomId);
                    linkAction.setType(4096);
                    return;
                } else if ("inbox".equals(location)) {
                    linkAction.setType(2);
                    return;
                }
            }
            linkAction.setType(7);
        }
    }
}
