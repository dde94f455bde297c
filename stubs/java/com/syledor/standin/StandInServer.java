package com.syledor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the servers the app talks to: each forum's XML-RPC API and the directory web API
 * (JSON {status, description | message, data}), over in-memory state seeded from stubs/seed.json.
 * Requests arrive as /ORIGINAL_HOST/PATH?QUERY (see the syledor.server setting).
 */
public final class StandInServer {

    private static HttpServer server;
    private static JSONObject state;
    /** Forum session cookie → signed-in user id ("" for a guest). */
    private static final Map<String, String> sessions = new HashMap<>();

    private StandInServer() {
    }

    /** Starts the server once on a free loopback port, sets syledor.server and returns host:port. */
    public static synchronized String start() {
        if (server == null) {
            try {
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        String address = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("syledor.server", address);
        return address;
    }

    /** Loads the seed again, dropping every change and session. */
    public static synchronized void reset() throws Exception {
        File seed = new File("stubs/seed.json"); // tests and the start command run in the project's folder
        state = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        sessions.clear();
    }

    /** The live state (the seed's shape), for tests that look at what a call changed. */
    public static synchronized JSONObject state() {
        return state;
    }

    /** The stored forum with this host, or null. */
    public static synchronized JSONObject forum(String host) {
        for (JSONObject f : list(state.optJSONArray("forums"))) {
            if (host.equalsIgnoreCase(f.optString("host")) || host.equalsIgnoreCase("www." + f.optString("host"))) {
                return f;
            }
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            int slash = path.indexOf('/', 1);
            String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String rest = slash < 0 ? "/" : path.substring(slash);
            byte[] body = readBody(ex);
            synchronized (StandInServer.class) {
                if (new String(body, 0, Math.min(body.length, 200), StandardCharsets.UTF_8).contains("<methodCall")) {
                    type = "text/xml; charset=utf-8";
                    JSONObject forum = forum(host);
                    if (forum == null) {
                        status = 404;
                        reply = XmlRpc.fault(404, "No forum at " + host);
                    } else {
                        reply = forumCall(forum, XmlRpc.parse(body), ex);
                    }
                } else {
                    Map<String, String> params = query(ex.getRequestURI().getRawQuery());
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                        params.putAll(query(new String(body, StandardCharsets.UTF_8)));
                    }
                    JSONObject json = directory(rest, params);
                    if (json == null) {
                        status = 404;
                        json = fail(404, "Unknown address " + host + rest);
                    }
                    reply = json.toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            reply = "stand-in server error: " + e;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- forum API (XML-RPC)

    private static String forumCall(JSONObject forum, XmlRpc.Call call, HttpExchange ex) throws Exception {
        String sid = cookie(ex, "sid");
        String uid = sid != null && sessions.containsKey(sid) ? sessions.get(sid) : "";
        // read state is kept per user; guests share one (per session when they send the cookie)
        String reader = uid.isEmpty() ? "guest:" + (sid == null ? "" : sid) : uid;
        List<Object> p = call.params;
        switch (call.method) {
            case "get_config":
                return XmlRpc.response(getConfig(forum));
            case "login":
                return XmlRpc.response(login(forum, ex, XmlRpc.text(p.get(0)), XmlRpc.text(p.get(1))));
            case "logout_user":
                sessions.remove(sid);
                if (indexOf(forum.getJSONArray("online"), uid) >= 0) {
                    forum.getJSONArray("online").remove(indexOf(forum.getJSONArray("online"), uid));
                }
                return XmlRpc.response(result(true, ""));
            case "get_forum":
                return XmlRpc.response(getForum(forum, uid, reader, p.size() > 1 ? XmlRpc.text(p.get(1)) : "-1"));
            case "get_topic":
                return XmlRpc.response(getTopic(forum, uid, reader, XmlRpc.text(p.get(0)), intParam(p, 1, 0), intParam(p, 2, 19),
                        p.size() > 3 ? XmlRpc.text(p.get(3)) : ""));
            case "get_thread":
                return XmlRpc.response(getThread(forum, uid, reader, XmlRpc.text(p.get(0)), intParam(p, 1, 0), intParam(p, 2, 19)));
            case "mark_topic_read":
                for (Object id : (List<?>) p.get(0)) {
                    JSONObject topic = find(forum, "topics", XmlRpc.text(id));
                    if (topic != null && indexOf(topic.getJSONArray("read_by"), reader) < 0) {
                        topic.getJSONArray("read_by").put(reader);
                    }
                }
                return XmlRpc.response(result(true, ""));
            default:
                return XmlRpc.fault(1, "Unknown method " + call.method);
        }
    }

    private static Map<String, Object> getConfig(JSONObject forum) throws Exception {
        JSONObject config = forum.getJSONObject("config");
        Map<String, Object> map = toMap(config);
        if (!config.optBoolean("is_open")) {
            map.putAll(result(false, forum.getString("name") + " is closed to the app."));
        }
        return map;
    }

    /** Signs a user in; the session cookie (sid) names the user in later calls. */
    private static Map<String, Object> login(JSONObject forum, HttpExchange ex, String name, String password) throws Exception {
        JSONObject user = null;
        for (JSONObject u : list(forum.getJSONArray("users"))) {
            if (name.equalsIgnoreCase(u.getString("name")) || name.equalsIgnoreCase(u.getString("email"))) {
                user = u;
            }
        }
        String stored = user == null ? null : user.getString("password");
        if (stored != null && forum.getJSONObject("config").optBoolean("support_md5")) {
            stored = md5(stored);
        }
        if (user == null || !stored.equals(password)) {
            return result(false, "Wrong user name or password.");
        }
        String uid = user.getString("id");
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, uid);
        ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; path=/");
        if (indexOf(forum.getJSONArray("online"), uid) < 0) {
            forum.getJSONArray("online").put(uid);
        }
        Map<String, Object> map = result(true, "");
        map.put("user_id", uid);
        map.put("username", bytes(user.getString("name")));
        map.put("email", bytes(user.getString("email")));
        map.put("user_type", bytes(user.getString("type")));
        map.put("usergroup_id", new Object[]{user.getString("group")});
        map.put("icon_url", user.optString("avatar"));
        map.put("post_count", count(forum, "posts", "author_id", uid));
        map.put("can_pm", true);
        map.put("can_send_pm", true);
        map.put("can_moderate", "admin".equals(user.getString("type")));
        map.put("can_search", true);
        map.put("can_whosonline", true);
        map.put("can_upload_avatar", true);
        map.put("max_jpg_size", forum.optInt("max_jpg_size"));
        return map;
    }

    /** The subforum tree under parentId (every subforum for "-1"), each with its children. */
    private static List<Object> getForum(JSONObject forum, String uid, String reader, String parentId) throws Exception {
        List<Object> out = new ArrayList<>();
        for (JSONObject s : list(forum.getJSONArray("subforums"))) {
            if (!s.getString("parent_id").equals(parentId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forum_id", s.getString("id"));
            m.put("forum_name", bytes(s.getString("name")));
            m.put("description", bytes(s.optString("description")));
            m.put("parent_id", parentId);
            m.put("url", forum.getString("url") + "/viewforum.php?f=" + s.getString("id"));
            m.put("sub_only", s.optBoolean("sub_only"));
            m.put("is_protected", false);
            m.put("new_post", hasUnread(forum, s.getString("id"), reader));
            m.put("can_subscribe", !uid.isEmpty());
            m.put("is_subscribed", indexOf(s.optJSONArray("subscribers"), uid) >= 0);
            List<Object> child = getForum(forum, uid, reader, s.getString("id"));
            if (!child.isEmpty()) {
                m.put("child", child);
            }
            out.add(m);
        }
        return out;
    }

    /** One page [start, last] of a subforum's topics; mode TOP gives the sticky ones, ANN the announcements. */
    private static Map<String, Object> getTopic(JSONObject forum, String uid, String reader, String forumId, int start, int last, String mode) throws Exception {
        JSONObject sub = find(forum, "subforums", forumId);
        if (sub == null) {
            return result(false, "The forum does not exist.");
        }
        String want = "TOP".equals(mode) ? "sticky" : "ANN".equals(mode) ? "ann" : "";
        List<Map<String, Object>> all = new ArrayList<>();
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            if (t.getString("forum_id").equals(forumId) && t.optString("type").equals(want)) {
                all.add(topic(forum, t, uid, reader));
            }
        }
        all.sort((a, b) -> ((Date) b.get("last_reply_time")).compareTo((Date) a.get("last_reply_time")));
        Map<String, Object> map = result(true, "");
        map.put("total_topic_num", all.size());
        map.put("forum_id", forumId);
        map.put("forum_name", bytes(sub.getString("name")));
        map.put("can_post", !uid.isEmpty() && !sub.optBoolean("sub_only"));
        map.put("can_subscribe", !uid.isEmpty());
        map.put("is_subscribed", indexOf(sub.optJSONArray("subscribers"), uid) >= 0);
        map.put("topics", all.subList(Math.min(start, all.size()), Math.min(last + 1, all.size())));
        return map;
    }

    private static Map<String, Object> topic(JSONObject forum, JSONObject t, String uid, String reader) throws Exception {
        List<JSONObject> posts = postsOf(forum, t.getString("id"));
        JSONObject first = posts.get(0);
        JSONObject lastPost = posts.get(posts.size() - 1);
        JSONObject author = find(forum, "users", t.getString("author_id"));
        JSONObject lastAuthor = find(forum, "users", lastPost.getString("author_id"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("forum_id", t.getString("forum_id"));
        m.put("forum_name", bytes(find(forum, "subforums", t.getString("forum_id")).getString("name")));
        m.put("topic_id", t.getString("id"));
        m.put("topic_title", bytes(t.getString("title")));
        m.put("topic_author_id", author.getString("id"));
        m.put("topic_author_name", bytes(author.getString("name")));
        m.put("last_reply_author_name", bytes(lastAuthor.getString("name")));
        m.put("icon_url", author.optString("avatar"));
        m.put("short_content", bytes(shorten(first.getString("content"))));
        m.put("reply_number", posts.size() - 1);
        m.put("view_number", t.optInt("views"));
        m.put("last_reply_time", new Date(lastPost.getLong("time") * 1000L));
        m.put("timestamp", String.valueOf(lastPost.getLong("time")));
        m.put("new_post", indexOf(t.getJSONArray("read_by"), reader) < 0);
        m.put("is_subscribed", indexOf(t.optJSONArray("subscribers"), uid) >= 0);
        m.put("can_subscribe", !uid.isEmpty());
        m.put("is_closed", t.optBoolean("closed"));
        return m;
    }

    /** Posts [start, last] of a topic; reading it counts a view and marks it read. */
    private static Map<String, Object> getThread(JSONObject forum, String uid, String reader, String topicId, int start, int last) throws Exception {
        JSONObject t = find(forum, "topics", topicId);
        if (t == null) {
            return result(false, "The topic does not exist.");
        }
        t.put("views", t.optInt("views") + 1);
        if (indexOf(t.getJSONArray("read_by"), reader) < 0) {
            t.getJSONArray("read_by").put(reader);
        }
        Map<String, Object> map = topic(forum, t, uid, reader);
        map.putAll(result(true, ""));
        List<JSONObject> posts = postsOf(forum, topicId);
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(start, 0); i <= last && i < posts.size(); i++) {
            JSONObject post = posts.get(i);
            JSONObject author = find(forum, "users", post.getString("author_id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("post_id", post.getString("id"));
            m.put("post_title", bytes(i == 0 ? t.getString("title") : "Re: " + t.getString("title")));
            m.put("post_content", bytes(post.getString("content")));
            m.put("post_author_id", author.getString("id"));
            m.put("post_author_name", bytes(author.getString("name")));
            m.put("icon_url", author.optString("avatar"));
            m.put("is_online", indexOf(forum.getJSONArray("online"), author.getString("id")) >= 0);
            m.put("post_time", new Date(post.getLong("time") * 1000L));
            m.put("timestamp", String.valueOf(post.getLong("time")));
            m.put("can_edit", author.getString("id").equals(uid));
            m.put("attachments", new Object[0]);
            page.add(m);
        }
        map.put("total_post_num", posts.size());
        map.put("can_reply", !uid.isEmpty() && !t.optBoolean("closed"));
        map.put("posts", page);
        return map;
    }

    private static boolean hasUnread(JSONObject forum, String subforumId, String reader) throws Exception {
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            if (t.getString("forum_id").equals(subforumId) && indexOf(t.getJSONArray("read_by"), reader) < 0) {
                return true;
            }
        }
        for (JSONObject s : list(forum.getJSONArray("subforums"))) {
            if (s.getString("parent_id").equals(subforumId) && hasUnread(forum, s.getString("id"), reader)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> postsOf(JSONObject forum, String topicId) throws Exception {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : list(forum.getJSONArray("posts"))) {
            if (post.getString("topic_id").equals(topicId)) posts.add(post);
        }
        posts.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        return posts;
    }

    private static Map<String, Object> result(boolean ok, String text) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", ok);
        m.put("result_text", bytes(text));
        return m;
    }

    // ---------------------------------------------------------------- directory API (JSON)

    private static JSONObject directory(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/v2/signin":
                return signIn(p);
            case "/api/forum/get_by_url":
                return forumByUrl(p.get("url"));
            case "/api/forum/get": {
                JSONObject forum = forumById(p.get("fid"));
                return forum == null ? fail(404, "No forum " + p.get("fid") + ".") : ok(new JSONObject().put("forum", forumJson(forum)));
            }
        }
        // the calls below act for a signed-in account
        JSONObject account = account(p.get("au_id"));
        if (account == null || !account.has("token") || !account.getString("token").equals(p.get("token"))) {
            return fail(111, "Invalid token, please sign in again.");
        }
        switch (path) {
            case "/api/user/info":
                return ok(accountInfo(account));
            case "/api/forum/follow/list": {
                JSONObject data = new JSONObject();
                data.put("forums", followedForums(account));
                return ok(data);
            }
            case "/api/forum/follow":
            case "/api/forum/unfollow": {
                String fid = p.get("fid");
                JSONObject forum = forumById(fid);
                if (forum == null) {
                    return fail(404, "No forum " + fid);
                }
                JSONArray forums = account.getJSONArray("forums");
                for (int i = forums.length() - 1; i >= 0; i--) {
                    if (forums.getJSONObject(i).getString("fid").equals(fid)) forums.remove(i);
                }
                if (path.endsWith("/follow")) {
                    forums.put(new JSONObject().put("fid", forum.getInt("id")));
                }
                JSONObject data = new JSONObject();
                data.put("forums", followedForums(account));
                return ok(data);
            }
            default:
                return null;
        }
    }

    private static JSONObject signIn(Map<String, String> p) throws Exception {
        String name = p.containsKey("username") ? p.get("username") : p.get("email");
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if ((a.getString("username").equalsIgnoreCase(name) || a.getString("email").equalsIgnoreCase(name)
                    || a.getString("email").equalsIgnoreCase(p.get("email")))
                    && hashPassword(a.getString("password")).equals(p.get("password"))) {
                a.put("token", UUID.randomUUID().toString());
                JSONObject data = basic(a);
                data.put("token", a.getString("token"));
                data.put("forums", followedForums(a));
                return ok(data);
            }
        }
        return fail(105, "Incorrect user name or password.");
    }

    private static JSONObject accountInfo(JSONObject a) throws Exception {
        JSONObject data = new JSONObject();
        data.put("basic", basic(a));
        JSONObject social = new JSONObject();
        int followers = 0;
        for (JSONObject other : list(state.getJSONArray("accounts"))) {
            if (indexOf(other.getJSONArray("following"), a.getString("au_id")) >= 0) followers++;
        }
        social.put("followers", followers);
        social.put("followings", a.getJSONArray("following").length());
        data.put("social", social);
        data.put("profile", new JSONObject().put("username", a.getString("username")).put("avatar", a.optString("avatar")));
        data.put("settings", new JSONObject());
        JSONArray forums = followedForums(a);
        data.put("forums", forums);
        JSONArray accounts = new JSONArray();
        StringBuilder order = new StringBuilder();
        for (JSONObject link : list(a.getJSONArray("forums"))) {
            JSONObject forum = forumById(link.getString("fid"));
            JSONObject acc = new JSONObject().put("fid", forum.getInt("id"));
            if (link.has("user_id")) {
                JSONObject user = find(forum, "users", link.getString("user_id"));
                acc.put("user_id", user.getString("id")).put("username", user.getString("name"));
            }
            accounts.put(acc);
            order.append(order.length() == 0 ? "" : ",").append(forum.getInt("id"));
        }
        data.put("accounts", accounts);
        data.put("accounts_order", new JSONObject().put("order", order + "|"));
        data.put("tags", new JSONArray());
        return data;
    }

    private static JSONObject basic(JSONObject a) throws Exception {
        JSONObject b = new JSONObject();
        b.put("au_id", a.getString("au_id"));
        b.put("username", a.getString("username"));
        b.put("email", a.getString("email"));
        b.put("avatar", a.optString("avatar"));
        b.put("vip", a.optBoolean("vip"));
        b.put("confirmed", a.optBoolean("confirmed"));
        return b;
    }

    private static JSONArray followedForums(JSONObject a) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject link : list(a.getJSONArray("forums"))) {
            JSONObject json = forumJson(forumById(link.getString("fid")));
            if (link.has("user_id")) {
                json.put("user_id", link.getString("user_id"));
            }
            out.put(json);
        }
        return out;
    }

    /** The directory's view of a forum; its config is the one get_config answers. */
    private static JSONObject forumJson(JSONObject forum) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", forum.getInt("id"));
        json.put("name", forum.getString("name"));
        json.put("url", forum.getString("url"));
        json.put("description", forum.optString("description"));
        json.put("logo", forum.optString("logo"));
        int follows = 0;
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            for (JSONObject link : list(a.getJSONArray("forums"))) {
                if (link.getInt("fid") == forum.getInt("id")) follows++;
            }
        }
        json.put("total_follows", follows);
        json.put("config", forum.getJSONObject("config"));
        return json;
    }

    private static JSONObject forumByUrl(String url) throws Exception {
        String address = url == null ? "" : url.replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
        for (JSONObject f : list(state.getJSONArray("forums"))) {
            String own = f.getString("url").replaceFirst("^https?://", "");
            if (!address.isEmpty() && (address.equals(own) || address.startsWith(own + "/"))) {
                JSONObject data = new JSONObject();
                data.put("url", f.getString("url"));
                data.put("forum", forumJson(f));
                return ok(data);
            }
        }
        return fail(404, "No forum found at " + url + ".");
    }

    private static JSONObject forumById(String fid) {
        for (JSONObject f : list(state.optJSONArray("forums"))) {
            if (String.valueOf(f.opt("id")).equals(fid)) return f;
        }
        return null;
    }

    private static JSONObject account(String auId) {
        for (JSONObject a : list(state.optJSONArray("accounts"))) {
            if (a.optString("au_id").equals(auId)) return a;
        }
        return null;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("description", "").put("data", data);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("status", false).put("code", code).put("description", message).put("message", message);
    }

    /** The password as the app's sign-in posts it. */
    private static String hashPassword(String plain) throws Exception {
        return md5(plain);
    }

    // ---------------------------------------------------------------- small helpers

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String shorten(String s) {
        return s.length() > 100 ? s.substring(0, 100) : s;
    }

    private static int intParam(List<Object> p, int i, int def) {
        return p.size() > i ? Integer.parseInt(XmlRpc.text(p.get(i))) : def;
    }

    private static JSONObject find(JSONObject forum, String table, String id) {
        for (JSONObject o : list(forum.optJSONArray(table))) {
            if (o.optString("id").equals(id)) return o;
        }
        return null;
    }

    private static int count(JSONObject forum, String table, String key, String value) {
        int n = 0;
        for (JSONObject o : list(forum.optJSONArray(table))) {
            if (o.optString(key).equals(value)) n++;
        }
        return n;
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) return i;
        }
        return -1;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            l.add(array.optJSONObject(i));
        }
        return l;
    }

    private static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, o.opt(k));
        }
        return map;
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String h : headers) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String q) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (q != null && !q.isEmpty()) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
