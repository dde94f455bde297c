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
        // the rooms' messages go to the realtime database, which holds them
        com.google.firebase.database.g.clear();
        for (JSONObject room : list(state.optJSONArray("chat_rooms"))) {
            messages(room);
        }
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
                        // An unknown forum gets HTTP 404 with a fault body; the XML-RPC format
                        // sends faults with 200 OK and keeps other statuses for transport errors.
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
                    Map<String, byte[]> files = new LinkedHashMap<>();
                    if (ct != null && ct.startsWith("multipart/form-data")) {
                        multipart(body, ct.substring(ct.indexOf("boundary=") + 9), params, files);
                    }
                    if (rest.equals("/shareLink") && params.get("url") != null) {
                        // the share service sends the reader on to the shared address
                        status = 302;
                        type = "text/plain; charset=utf-8";
                        ex.getResponseHeaders().set("Location", params.get("url"));
                        reply = "";
                    } else if (forum(host) != null && rest.endsWith("/upload.php")) {
                        type = "text/xml; charset=utf-8";
                        reply = XmlRpc.response("upload_avatar".equals(params.get("method_name"))
                                ? uploadAvatar(host, params, files) : uploadAttach(forum(host), params, files, ex));
                    } else if (forum(host) != null && rest.endsWith("/blog.php")) {
                        reply = blog(forum(host), params).toString();
                    } else {
                        JSONObject json = files.isEmpty() ? directory(rest, params) : upload(host, rest, params, files);
                        if (json == null) {
                            status = 404;
                            json = fail(404, "Unknown address " + host + rest);
                        }
                        reply = json.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, in an XML-RPC call too, gives status 500 and plain text, not the
            // methodResponse fault that the XML-RPC format uses.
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
            case "get_thread_by_post": {
                // the topic of a post (a link to a post alone), with the post's place in it
                JSONObject post = find(forum, "posts", XmlRpc.text(p.get(0)));
                JSONObject topic = post == null ? null : find(forum, "topics", post.getString("topic_id"));
                if (topic == null) {
                    return XmlRpc.response(result(false, "No such post."));
                }
                Map<String, Object> map = result(true, "");
                map.put("topic_id", topic.getString("id"));
                map.put("forum_id", topic.getString("forum_id"));
                int position = 0;
                for (JSONObject other : list(forum.getJSONArray("posts"))) {
                    if (other.getString("topic_id").equals(topic.getString("id")) && other.getLong("time") <= post.getLong("time")) position++;
                }
                map.put("position", position);
                return XmlRpc.response(map);
            }
            case "get_latest_topic":
            case "get_unread_topic":
                return XmlRpc.response(topicTab(forum, uid, reader, call.method, intParam(p, 0, 0), intParam(p, 1, 19)));
            case "get_participated_topic":
                return XmlRpc.response(topicTab(forum, uid, reader, call.method, intParam(p, 1, 0), intParam(p, 2, 19)));
            case "get_online_users":
                return XmlRpc.response(onlineUsers(forum, uid, p.isEmpty() ? 1 : intParam(p, 0, 1), p.isEmpty() ? 1000 : intParam(p, 1, 20)));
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
            case "subscribe_topic":
            case "unsubscribe_topic":
            case "subscribe_forum":
            case "unsubscribe_forum":
                return XmlRpc.response(subscribe(forum, uid, call.method, XmlRpc.text(p.get(0))));
            case "mark_all_as_read":
                return XmlRpc.response(markAllRead(forum, reader, p.isEmpty() ? "-1" : XmlRpc.text(p.get(0))));
            case "like_post":
            case "unlike_post":
            case "thank_post":
                return XmlRpc.response(likePost(forum, uid, call.method, XmlRpc.text(p.get(0))));
            case "m_delete_post":
                return XmlRpc.response(deletePost(forum, uid, XmlRpc.text(p.get(0)), intParam(p, 1, 1)));
            case "m_ban_user":
                return XmlRpc.response(banUser(forum, uid, XmlRpc.text(p.get(0)), intParam(p, 1, 1)));
            case "update_password":
            case "update_email": {
                // the signed-in user's password (old, new) or email (password, new email)
                JSONObject user = find(forum, "users", uid);
                if (user == null || !user.getString("password").equals(XmlRpc.text(p.get(0)))) {
                    return XmlRpc.response(result(false, user == null ? "Please sign in." : "Wrong password."));
                }
                user.put(call.method.equals("update_password") ? "password" : "email", XmlRpc.text(p.get(1)));
                return XmlRpc.response(result(true, ""));
            }
            case "login_mod": {
                JSONObject user = find(forum, "users", uid);
                boolean ok = user != null && "admin".equals(user.getString("type"))
                        && user.getString("password").equals(XmlRpc.text(p.get(1)));
                return XmlRpc.response(result(ok, ok ? "" : "Wrong moderator password."));
            }
            case "search": {
                Map<String, Object> byUser = userSearch(forum, uid, reader, (Map<?, ?>) p.get(0));
                return XmlRpc.response(byUser != null ? byUser : search(forum, uid, reader, (Map<?, ?>) p.get(0)));
            }
            case "search_topic":
            case "search_post":
                return XmlRpc.response(searchText(forum, uid, reader, XmlRpc.text(p.get(0)), call.method.equals("search_topic"),
                        intParam(p, 1, 0), intParam(p, 2, 19)));
            case "search_user":
                return XmlRpc.response(searchUser(forum, XmlRpc.text(p.get(0)), intParam(p, 1, 1), intParam(p, 2, 20)));
            case "get_user_topic":
            case "get_user_reply_post": {
                JSONObject user = user(forum, p.size() > 1 ? XmlRpc.text(p.get(1)) : "", XmlRpc.text(p.get(0)));
                return XmlRpc.response(user == null ? new ArrayList<>()
                        : userPosts(forum, uid, reader, user.getString("id"), call.method.equals("get_user_topic"), 0, 50));
            }
            case "get_user_info":
                return XmlRpc.response(userInfo(forum, uid, XmlRpc.text(p.get(0)), p.size() > 1 ? XmlRpc.text(p.get(1)) : ""));
            case "ignore_user": {
                JSONObject user = find(forum, "users", XmlRpc.text(p.get(0)));
                if (uid.isEmpty() || user == null) {
                    return XmlRpc.response(result(false, uid.isEmpty() ? "Please sign in first." : "No such user."));
                }
                if (!user.has("ignored_by")) user.put("ignored_by", new JSONArray());
                int at = indexOf(user.getJSONArray("ignored_by"), uid);
                if (intParam(p, 1, 1) == 1 && at < 0) user.getJSONArray("ignored_by").put(uid);
                if (intParam(p, 1, 1) == 0 && at >= 0) user.getJSONArray("ignored_by").remove(at);
                return XmlRpc.response(result(true, ""));
            }
            case "save_raw_post": {
                // its author edits a post's text
                JSONObject post = find(forum, "posts", XmlRpc.text(p.get(0)));
                if (post == null || !post.getString("author_id").equals(uid)) {
                    return XmlRpc.response(result(false, "You may not edit this post."));
                }
                post.put("content", XmlRpc.text(p.get(2)));
                return XmlRpc.response(result(true, ""));
            }
            case "new_topic":
                return XmlRpc.response(newTopic(forum, uid, XmlRpc.text(p.get(0)), XmlRpc.text(p.get(1)), XmlRpc.text(p.get(2)),
                        p.size() > 3 ? XmlRpc.text(p.get(3)) : ""));
            case "get_box_info":
                return XmlRpc.response(boxInfo(forum, uid));
            case "get_box":
                return XmlRpc.response(getBox(forum, uid, XmlRpc.text(p.get(0)), intParam(p, 1, 0), intParam(p, 2, 19)));
            case "create_message":
                return XmlRpc.response(createMessage(forum, uid, texts(p.get(0)), XmlRpc.text(p.get(1)), XmlRpc.text(p.get(2)),
                        intParam(p, 3, 0), p.size() > 4 ? XmlRpc.text(p.get(4)) : ""));
            case "new_conversation":
                return XmlRpc.response(newConversation(forum, uid, texts(p.get(0)), XmlRpc.text(p.get(1)), XmlRpc.text(p.get(2)),
                        p.size() > 3 ? texts(p.get(3)) : new ArrayList<>()));
            case "reply_conversation":
                return XmlRpc.response(replyConversation(forum, uid, XmlRpc.text(p.get(0)), XmlRpc.text(p.get(1)),
                        p.size() > 3 ? texts(p.get(3)) : new ArrayList<>()));
            case "get_message":
                return XmlRpc.response(getMessage(forum, uid, XmlRpc.text(p.get(0))));
            case "delete_message":
                return XmlRpc.response(deleteMessage(forum, uid, XmlRpc.text(p.get(0))));
            case "mark_pm_unread":
                return XmlRpc.response(markPmUnread(forum, uid, XmlRpc.text(p.get(0))));
            case "get_conversations":
                return XmlRpc.response(getConversations(forum, uid, intParam(p, 0, 0), intParam(p, 1, 19)));
            case "get_conversation":
                return XmlRpc.response(getConversation(forum, uid, XmlRpc.text(p.get(0)), intParam(p, 1, 0), intParam(p, 2, 19)));
            case "delete_conversation":
                return XmlRpc.response(deleteConversation(forum, uid, XmlRpc.text(p.get(0))));
            case "get_quote_pm":
                return XmlRpc.response(quotePm(forum, uid, XmlRpc.text(p.get(0))));
            case "get_quote_conversation":
                return XmlRpc.response(quoteConversation(forum, uid, XmlRpc.text(p.get(0)), XmlRpc.text(p.get(1))));
            default:
                return XmlRpc.fault(1, "Unknown method " + call.method);
        }
    }

    /** A message of the user's boxes in full; reading it marks it read for a recipient. */
    private static Map<String, Object> getMessage(JSONObject forum, String uid, String msgId) throws Exception {
        JSONObject m = find(forum, "messages", msgId);
        if (m == null || indexOf(m.optJSONArray("deleted_by"), uid) >= 0
                || !(m.getString("from").equals(uid) || indexOf(m.getJSONArray("to"), uid) >= 0)) {
            return result(false, "The message does not exist.");
        }
        if (indexOf(m.getJSONArray("to"), uid) >= 0 && indexOf(m.getJSONArray("read_by"), uid) < 0) {
            m.getJSONArray("read_by").put(uid);
        }
        JSONObject from = find(forum, "users", m.getString("from"));
        Map<String, Object> map = result(true, "");
        map.put("msg_id", msgId);
        map.put("msg_from_id", from.getString("id"));
        map.put("msg_from", bytes(from.getString("name")));
        map.put("icon_url", from.optString("avatar"));
        map.put("msg_to", users(forum, m.getJSONArray("to")));
        map.put("sent_date", new Date(m.getLong("time") * 1000L));
        map.put("msg_subject", bytes(m.getString("subject")));
        map.put("text_body", bytes(m.getString("content")));
        return map;
    }

    /** Takes a message out of the user's boxes (the others keep it). */
    private static Map<String, Object> deleteMessage(JSONObject forum, String uid, String msgId) throws Exception {
        JSONObject m = find(forum, "messages", msgId);
        if (m == null || indexOf(m.optJSONArray("deleted_by"), uid) >= 0
                || !(m.getString("from").equals(uid) || indexOf(m.getJSONArray("to"), uid) >= 0)) {
            return result(false, "The message does not exist.");
        }
        if (!m.has("deleted_by")) m.put("deleted_by", new JSONArray());
        m.getJSONArray("deleted_by").put(uid);
        return result(true, "");
    }

    /** Marks a received message unread again. */
    private static Map<String, Object> markPmUnread(JSONObject forum, String uid, String msgId) throws Exception {
        JSONObject m = find(forum, "messages", msgId);
        if (m == null || indexOf(m.getJSONArray("to"), uid) < 0) {
            return result(false, "The message does not exist.");
        }
        int i = indexOf(m.getJSONArray("read_by"), uid);
        if (i >= 0) m.getJSONArray("read_by").remove(i);
        return result(true, "");
    }

    /** The user's conversations [start, last], latest message first. */
    private static Map<String, Object> getConversations(JSONObject forum, String uid, int start, int last) throws Exception {
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : list(forum.getJSONArray("conversations"))) {
            if (indexOf(c.getJSONArray("participants"), uid) >= 0) mine.add(c);
        }
        mine.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        List<Object> page = new ArrayList<>();
        int unread = 0;
        for (int i = 0; i < mine.size(); i++) {
            JSONObject c = mine.get(i);
            boolean isNew = indexOf(c.getJSONArray("read_by"), uid) < 0;
            if (isNew) unread++;
            if (i < start || i > last) continue;
            JSONArray messages = c.getJSONArray("messages");
            JSONObject first = messages.getJSONObject(0);
            JSONObject latest = messages.getJSONObject(messages.length() - 1);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("conv_id", c.getString("id"));
            row.put("conv_subject", bytes(c.getString("title")));
            row.put("reply_count", messages.length() - 1);
            row.put("participant_count", c.getJSONArray("participants").length());
            row.put("start_user_id", first.getString("author_id"));
            row.put("last_user_id", latest.getString("author_id"));
            row.put("last_conv_time", new Date(latest.getLong("time") * 1000L));
            row.put("timestamp", String.valueOf(latest.getLong("time")));
            row.put("short_content", bytes(shorten(latest.getString("content"))));
            row.put("new_post", isNew);
            row.put("participants", participants(forum, c));
            page.add(row);
        }
        Map<String, Object> map = result(true, "");
        map.put("conversation_count", mine.size());
        map.put("unread_count", unread);
        map.put("list", page);
        return map;
    }

    private static long lastTime(JSONObject conversation) {
        JSONArray messages = conversation.optJSONArray("messages");
        return messages.optJSONObject(messages.length() - 1).optLong("time");
    }

    /** {user id: {username, icon_url}} of a conversation's participants. */
    private static Map<String, Object> participants(JSONObject forum, JSONObject c) throws Exception {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < c.getJSONArray("participants").length(); i++) {
            JSONObject u = find(forum, "users", c.getJSONArray("participants").getString(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", bytes(u.getString("name")));
            m.put("icon_url", u.optString("avatar"));
            out.put(u.getString("id"), m);
        }
        return out;
    }

    /** Messages [start, last] of a conversation of the user, oldest first; reading marks it read. */
    private static Map<String, Object> getConversation(JSONObject forum, String uid, String convId, int start, int last) throws Exception {
        JSONObject c = find(forum, "conversations", convId);
        if (c == null || indexOf(c.getJSONArray("participants"), uid) < 0) {
            return result(false, c == null ? "The conversation does not exist." : "You are not in this conversation.");
        }
        if (indexOf(c.getJSONArray("read_by"), uid) < 0) c.getJSONArray("read_by").put(uid);
        List<Object> page = new ArrayList<>();
        JSONArray messages = c.getJSONArray("messages");
        for (int i = start; i <= last && i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("msg_id", m.getString("id"));
            row.put("msg_author_id", m.getString("author_id"));
            row.put("msg_content", bytes(m.getString("content")));
            row.put("post_time", new Date(m.getLong("time") * 1000L));
            page.add(row);
        }
        Map<String, Object> map = result(true, "");
        map.put("conv_id", convId);
        map.put("conv_title", bytes(c.getString("title")));
        map.put("participant_count", c.getJSONArray("participants").length());
        map.put("total_message_num", messages.length());
        map.put("participants", participants(forum, c));
        map.put("list", page);
        return map;
    }

    /** A message of the user's boxes as a BBCode quote of its sender, for a reply all or forward. */
    private static Map<String, Object> quotePm(JSONObject forum, String uid, String msgId) throws Exception {
        JSONObject m = find(forum, "messages", msgId);
        if (m == null || indexOf(m.optJSONArray("deleted_by"), uid) >= 0
                || !(m.getString("from").equals(uid) || indexOf(m.getJSONArray("to"), uid) >= 0)) {
            return result(false, "The message does not exist.");
        }
        Map<String, Object> map = result(true, "");
        map.put("msg_id", msgId);
        map.put("msg_subject", bytes(m.getString("subject")));
        map.put("text_body", bytes("[quote=" + find(forum, "users", m.getString("from")).getString("name") + "]"
                + m.getString("content") + "[/quote]\n"));
        return map;
    }

    /** A message of a conversation the user is in, as a BBCode quote of its author. */
    private static Map<String, Object> quoteConversation(JSONObject forum, String uid, String convId, String msgId) throws Exception {
        JSONObject c = find(forum, "conversations", convId);
        if (c == null || indexOf(c.getJSONArray("participants"), uid) < 0) {
            return result(false, "The conversation does not exist.");
        }
        for (JSONObject m : list(c.getJSONArray("messages"))) {
            if (m.getString("id").equals(msgId)) {
                Map<String, Object> map = result(true, "");
                map.put("text_body", bytes("[quote=" + find(forum, "users", m.getString("author_id")).getString("name") + "]"
                        + m.getString("content") + "[/quote]\n"));
                return map;
            }
        }
        return result(false, "The message does not exist.");
    }

    /** The user leaves a conversation; it is gone from their list. */
    private static Map<String, Object> deleteConversation(JSONObject forum, String uid, String convId) throws Exception {
        JSONObject c = find(forum, "conversations", convId);
        int i = c == null ? -1 : indexOf(c.getJSONArray("participants"), uid);
        if (i < 0) {
            return result(false, "The conversation does not exist.");
        }
        c.getJSONArray("participants").remove(i);
        return result(true, "");
    }

    private static List<String> texts(Object array) {
        List<String> out = new ArrayList<>();
        for (Object o : array instanceof List ? (List<?>) array : new ArrayList<>()) {
            out.add(XmlRpc.text(o));
        }
        return out;
    }

    /** The signed-in user's two message boxes with their counts. */
    private static Map<String, Object> boxInfo(JSONObject forum, String uid) throws Exception {
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        List<Object> boxes = new ArrayList<>();
        for (String box : new String[]{"inbox", "sent"}) {
            List<JSONObject> messages = box(forum, uid, box);
            int unread = 0;
            for (JSONObject m : messages) {
                if (box.equals("inbox") && indexOf(m.getJSONArray("read_by"), uid) < 0) unread++;
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("box_id", box);
            b.put("box_name", bytes(box.equals("inbox") ? "Inbox" : "Sent Items"));
            b.put("msg_count", messages.size());
            b.put("unread_count", unread);
            b.put("box_type", box.equals("inbox") ? "INBOX" : "SENT");
            boxes.add(b);
        }
        Map<String, Object> map = result(true, "");
        map.put("list", boxes);
        return map;
    }

    /** A box's messages, newest first. */
    private static List<JSONObject> box(JSONObject forum, String uid, String box) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list(forum.getJSONArray("messages"))) {
            if (indexOf(m.optJSONArray("deleted_by"), uid) >= 0) continue;
            if (box.equals("inbox") ? indexOf(m.getJSONArray("to"), uid) >= 0 : m.getString("from").equals(uid)) out.add(m);
        }
        out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return out;
    }

    /** Messages [start, last] of the inbox or the sent box. */
    private static Map<String, Object> getBox(JSONObject forum, String uid, String box, int start, int last) throws Exception {
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        List<JSONObject> all = box(forum, uid, box);
        List<Object> page = new ArrayList<>();
        int unread = 0;
        for (int i = 0; i < all.size(); i++) {
            JSONObject m = all.get(i);
            boolean isUnread = box.equals("inbox") && indexOf(m.getJSONArray("read_by"), uid) < 0;
            if (isUnread) unread++;
            if (i < start || i > last) continue;
            JSONObject from = find(forum, "users", m.getString("from"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("msg_id", m.getString("id"));
            row.put("msg_state", isUnread ? 1 : 2);
            row.put("sent_date", new Date(m.getLong("time") * 1000L));
            row.put("timestamp", String.valueOf(m.getLong("time")));
            row.put("msg_from_id", from.getString("id"));
            row.put("msg_from", bytes(from.getString("name")));
            row.put("icon_url", from.optString("avatar"));
            row.put("msg_to", users(forum, m.getJSONArray("to")));
            row.put("msg_subject", bytes(m.getString("subject")));
            row.put("short_content", bytes(shorten(m.getString("content"))));
            page.add(row);
        }
        Map<String, Object> map = result(true, "");
        map.put("total_message_count", all.size());
        map.put("total_unread_count", unread);
        map.put("list", page);
        return map;
    }

    /** The user ids of these names; a name the forum does not know is returned in unknown. */
    private static List<String> userIds(JSONObject forum, List<String> names, List<String> unknown) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String name : names) {
            JSONObject user = null;
            for (JSONObject u : list(forum.getJSONArray("users"))) {
                if (u.getString("name").equalsIgnoreCase(name.trim())) user = u;
            }
            if (user == null) unknown.add(name);
            else if (!ids.contains(user.getString("id"))) ids.add(user.getString("id"));
        }
        return ids;
    }

    /** Sends a private message to the named users; action 1 replies to and 2 forwards pm_id (which must be the user's). */
    private static Map<String, Object> createMessage(JSONObject forum, String uid, List<String> names, String subject, String text,
                                                     int action, String pmId) throws Exception {
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        List<String> unknown = new ArrayList<>();
        List<String> to = userIds(forum, names, unknown);
        if (!unknown.isEmpty() || to.isEmpty()) {
            return result(false, unknown.isEmpty() ? "Name at least one recipient." : "Unknown user: " + String.join(", ", unknown));
        }
        if (subject.trim().isEmpty() || text.trim().isEmpty()) {
            return result(false, "The subject and the message may not be empty.");
        }
        JSONObject original = find(forum, "messages", pmId);
        if (action != 0 && (original == null || !(original.getString("from").equals(uid) || indexOf(original.getJSONArray("to"), uid) >= 0))) {
            return result(false, "The message does not exist.");
        }
        String id = String.valueOf(maxId(forum, "messages") + 1);
        JSONObject message = new JSONObject().put("id", id).put("from", uid).put("to", new JSONArray(to))
                .put("time", System.currentTimeMillis() / 1000L).put("subject", subject).put("content", text)
                .put("read_by", new JSONArray());
        if (action != 0) {
            message.put(action == 1 ? "reply_to" : "forward_of", pmId);
        }
        forum.getJSONArray("messages").put(message);
        Map<String, Object> map = result(true, "");
        map.put("msg_id", id);
        return map;
    }

    /** The given attachments of the user, marked as used by a conversation message. */
    private static JSONArray attach(JSONObject forum, String uid, List<String> ids, String messageId) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            JSONObject a = find(forum, "attachments", id);
            if (a != null && a.getString("uploader").equals(uid)) {
                a.put("message_id", messageId);
                out.put(id);
            }
        }
        return out;
    }

    /** Starts a conversation of the user and the named users with its first message. */
    private static Map<String, Object> newConversation(JSONObject forum, String uid, List<String> names, String subject, String text,
                                                       List<String> attachments) throws Exception {
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        List<String> unknown = new ArrayList<>();
        List<String> people = userIds(forum, names, unknown);
        people.remove(uid);
        if (!unknown.isEmpty() || people.isEmpty()) {
            return result(false, unknown.isEmpty() ? "Name at least one recipient." : "Unknown user: " + String.join(", ", unknown));
        }
        if (subject.trim().isEmpty() || text.trim().isEmpty()) {
            return result(false, "The subject and the message may not be empty.");
        }
        people.add(0, uid);
        String convId = String.valueOf(maxId(forum, "conversations") + 1);
        String msgId = String.valueOf(maxConversationMessageId(forum) + 1);
        forum.getJSONArray("conversations").put(new JSONObject().put("id", convId).put("title", subject)
                .put("participants", new JSONArray(people)).put("read_by", new JSONArray().put(uid))
                .put("messages", new JSONArray().put(new JSONObject().put("id", msgId).put("author_id", uid)
                        .put("time", System.currentTimeMillis() / 1000L).put("content", text)
                        .put("attachments", attach(forum, uid, attachments, msgId)))));
        Map<String, Object> map = result(true, "");
        map.put("conv_id", convId);
        return map;
    }

    /** Adds a participant's message to a conversation; the others see it unread. */
    private static Map<String, Object> replyConversation(JSONObject forum, String uid, String convId, String text,
                                                         List<String> attachments) throws Exception {
        JSONObject conv = find(forum, "conversations", convId);
        if (conv == null || indexOf(conv.getJSONArray("participants"), uid) < 0) {
            return result(false, conv == null ? "The conversation does not exist." : "You are not in this conversation.");
        }
        if (text.trim().isEmpty()) {
            return result(false, "The message may not be empty.");
        }
        String msgId = String.valueOf(maxConversationMessageId(forum) + 1);
        conv.getJSONArray("messages").put(new JSONObject().put("id", msgId).put("author_id", uid)
                .put("time", System.currentTimeMillis() / 1000L).put("content", text)
                .put("attachments", attach(forum, uid, attachments, msgId)));
        conv.put("read_by", new JSONArray().put(uid));
        Map<String, Object> map = result(true, "");
        map.put("msg_id", msgId);
        return map;
    }

    private static long maxConversationMessageId(JSONObject forum) {
        long max = 0;
        for (JSONObject c : list(forum.optJSONArray("conversations"))) {
            for (JSONObject m : list(c.optJSONArray("messages"))) {
                max = Math.max(max, Long.parseLong(m.optString("id", "0")));
            }
        }
        return max;
    }

    /** Follows or unfollows a topic or a subforum for the signed-in user. */
    private static Map<String, Object> subscribe(JSONObject forum, String uid, String method, String id) throws Exception {
        JSONObject item = find(forum, method.endsWith("_topic") ? "topics" : "subforums", id);
        if (uid.isEmpty() || item == null) {
            return result(false, uid.isEmpty() ? "Please sign in first." : "Not found.");
        }
        if (!item.has("subscribers")) {
            item.put("subscribers", new JSONArray());
        }
        JSONArray subscribers = item.getJSONArray("subscribers");
        int at = indexOf(subscribers, uid);
        if (method.startsWith("subscribe") && at < 0) {
            subscribers.put(uid);
        } else if (method.startsWith("unsubscribe") && at >= 0) {
            subscribers.remove(at);
        }
        return result(true, "");
    }

    /** Marks every topic of a subforum and its children read ("-1" or none: the whole forum). */
    private static Map<String, Object> markAllRead(JSONObject forum, String reader, String subforumId) throws Exception {
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            if (("-1".equals(subforumId) || isUnder(forum, t.getString("forum_id"), subforumId))
                    && indexOf(t.getJSONArray("read_by"), reader) < 0) {
                t.getJSONArray("read_by").put(reader);
            }
        }
        return result(true, "");
    }

    private static boolean isUnder(JSONObject forum, String subforumId, String ancestorId) throws Exception {
        for (JSONObject s = find(forum, "subforums", subforumId); s != null; s = find(forum, "subforums", s.getString("parent_id"))) {
            if (s.getString("id").equals(ancestorId)) return true;
        }
        return false;
    }

    /** Likes, unlikes or thanks a post of another user. */
    private static Map<String, Object> likePost(JSONObject forum, String uid, String method, String postId) throws Exception {
        JSONObject post = find(forum, "posts", postId);
        if (uid.isEmpty() || post == null || post.getString("author_id").equals(uid)) {
            return result(false, post == null ? "The post does not exist." : "You cannot do that to this post.");
        }
        String key = method.equals("thank_post") ? "thanked_by" : "liked_by";
        if (!post.has(key)) {
            post.put(key, new JSONArray());
        }
        int at = indexOf(post.getJSONArray(key), uid);
        if (method.equals("unlike_post") && at >= 0) {
            post.getJSONArray(key).remove(at);
        } else if (!method.equals("unlike_post") && at < 0) {
            post.getJSONArray(key).put(uid);
        }
        return result(true, "");
    }

    /** Deletes a post (mode 1 soft, 2 for good) for its author or an admin; the first post takes its topic along. */
    private static Map<String, Object> deletePost(JSONObject forum, String uid, String postId, int mode) throws Exception {
        JSONObject post = find(forum, "posts", postId);
        JSONObject user = find(forum, "users", uid);
        if (post == null || user == null || !("admin".equals(user.getString("type")) || post.getString("author_id").equals(uid))) {
            return result(false, post == null ? "The post does not exist." : "You may not delete this post.");
        }
        String topicId = post.getString("topic_id");
        boolean first = postsOf(forum, topicId).get(0) == post;
        JSONArray posts = forum.getJSONArray("posts");
        for (int i = posts.length() - 1; i >= 0; i--) {
            JSONObject o = posts.getJSONObject(i);
            if (o == post || (first && o.getString("topic_id").equals(topicId))) {
                if (mode == 2) posts.remove(i); else o.put("deleted", true);
            }
        }
        if (first) {
            JSONArray topics = forum.getJSONArray("topics");
            topics.remove(indexOfId(topics, topicId));
        }
        return result(true, "");
    }

    /** Bans a user (admins only); mode 2 also deletes the user's posts for good. */
    private static Map<String, Object> banUser(JSONObject forum, String uid, String name, int mode) throws Exception {
        JSONObject admin = find(forum, "users", uid);
        JSONObject user = null;
        for (JSONObject u : list(forum.getJSONArray("users"))) {
            if (u.getString("name").equalsIgnoreCase(name)) user = u;
        }
        if (admin == null || !"admin".equals(admin.getString("type")) || user == null) {
            return result(false, user == null ? "No such user." : "Only moderators can ban.");
        }
        user.put("banned", true);
        if (mode == 2) {
            JSONArray posts = forum.getJSONArray("posts");
            for (int i = posts.length() - 1; i >= 0; i--) {
                if (posts.getJSONObject(i).getString("author_id").equals(user.getString("id"))) posts.remove(i);
            }
            JSONArray topics = forum.getJSONArray("topics");
            for (int i = topics.length() - 1; i >= 0; i--) {
                if (postsOf(forum, topics.getJSONObject(i).getString("id")).isEmpty()) topics.remove(i);
            }
        }
        return result(true, "");
    }

    /**
     * Topics whose title (or, unless titleonly, first post) holds the keywords, within forumid and its
     * children; with showposts 1 the posts that hold them, within threadid.
     */
    private static Map<String, Object> search(JSONObject forum, String uid, String reader, Map<?, ?> filters) throws Exception {
        String keywords = XmlRpc.text(filters.get("keywords")).toLowerCase();
        Object forumId = filters.get("forumid");
        boolean titleOnly = "1".equals(String.valueOf(filters.get("titleonly")));
        if ("1".equals(String.valueOf(filters.get("showposts")))) {
            // the posts that hold the keywords, within threadid when given
            Map<String, Object> map = searchText(forum, uid, reader, keywords, false, 0, Integer.MAX_VALUE - 1);
            String threadId = filters.containsKey("threadid") ? XmlRpc.text(filters.get("threadid")) : null;
            List<?> posts = (List<?>) map.get("posts");
            posts.removeIf(row -> threadId != null && !threadId.equals(((Map<?, ?>) row).get("topic_id")));
            map.put("total_post_num", posts.size());
            return map;
        }
        List<Object> found = new ArrayList<>();
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            List<JSONObject> posts = postsOf(forum, t.getString("id"));
            String text = t.getString("title") + (titleOnly || posts.isEmpty() ? "" : " " + posts.get(0).getString("content"));
            if (text.toLowerCase().contains(keywords) && (forumId == null || isUnder(forum, t.getString("forum_id"), XmlRpc.text(forumId)))) {
                found.add(topic(forum, t, uid, reader));
            }
        }
        Map<String, Object> map = result(true, "");
        map.put("total_topic_num", found.size());
        map.put("topics", found);
        return map;
    }

    /**
     * search_topic: topics whose title or a post holds the text; search_post: the posts that hold it,
     * each with its topic's fields and its own id, time, author and short_content. Newest first,
     * rows [start, last].
     */
    private static Map<String, Object> searchText(JSONObject forum, String uid, String reader, String text, boolean topics,
                                                  int start, int last) throws Exception {
        String key = text.toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : list(forum.getJSONArray("posts"))) {
            if (!post.optBoolean("deleted") && find(forum, "topics", post.getString("topic_id")) != null) posts.add(post);
        }
        posts.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        List<String> topicIds = new ArrayList<>();
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            if (!postsOf(forum, t.getString("id")).isEmpty() && t.getString("title").toLowerCase().contains(key)) topicIds.add(t.getString("id"));
        }
        for (JSONObject post : posts) {
            if (!post.getString("content").toLowerCase().contains(key)) continue;
            JSONObject t = find(forum, "topics", post.getString("topic_id"));
            if (topics) {
                if (!topicIds.contains(t.getString("id"))) topicIds.add(t.getString("id"));
                continue;
            }
            JSONObject author = find(forum, "users", post.getString("author_id"));
            Map<String, Object> m = topic(forum, t, uid, reader);
            m.remove("topic_author_id");
            m.remove("topic_author_name");
            m.put("post_id", post.getString("id"));
            m.put("post_author_id", author.getString("id"));
            m.put("post_author_name", bytes(author.getString("name")));
            m.put("icon_url", author.optString("avatar"));
            m.put("post_time", new Date(post.getLong("time") * 1000L));
            m.put("short_content", bytes(shorten(post.getString("content"))));
            found.add(m);
        }
        if (topics) {
            for (String id : topicIds) found.add(topic(forum, find(forum, "topics", id), uid, reader));
            found.sort((a, b) -> ((Date) b.get("last_reply_time")).compareTo((Date) a.get("last_reply_time")));
        }
        Map<String, Object> map = result(true, "");
        map.put(topics ? "total_topic_num" : "total_post_num", found.size());
        map.put(topics ? "topics" : "posts", found.subList(Math.min(start, found.size()), Math.min(last + 1, found.size())));
        return map;
    }

    /** Members whose name holds the text (case-insensitive), a page of perPage: total and list of user_id, username, icon_url. */
    private static Map<String, Object> searchUser(JSONObject forum, String text, int page, int perPage) throws Exception {
        List<Object> all = new ArrayList<>();
        for (JSONObject u : list(forum.getJSONArray("users"))) {
            if (!text.trim().isEmpty() && u.getString("name").toLowerCase().contains(text.trim().toLowerCase())) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", u.getString("id"));
                row.put("username", bytes(u.getString("name")));
                row.put("icon_url", u.optString("avatar"));
                all.add(row);
            }
        }
        Map<String, Object> map = result(true, "");
        map.put("total", all.size());
        map.put("list", all.subList(Math.min((page - 1) * perPage, all.size()), Math.min(page * perPage, all.size())));
        return map;
    }

    /** Starts a topic with its first post in a subforum that takes topics. */
    private static Map<String, Object> newTopic(JSONObject forum, String uid, String forumId, String subject, String text, String prefixId) throws Exception {
        JSONObject sub = find(forum, "subforums", forumId);
        if (uid.isEmpty() || sub == null || sub.optBoolean("sub_only")) {
            return result(false, uid.isEmpty() ? "Please sign in first." : "You cannot post here.");
        }
        if (subject.trim().isEmpty() || text.trim().isEmpty()) {
            return result(false, "The subject and the message may not be empty.");
        }
        long now = System.currentTimeMillis() / 1000L;
        String topicId = String.valueOf(maxId(forum, "topics") + 1);
        forum.getJSONArray("topics").put(new JSONObject().put("id", topicId).put("forum_id", forumId).put("title", subject)
                .put("author_id", uid).put("time", now).put("views", 0).put("read_by", new JSONArray().put(uid)).put("prefix_id", prefixId));
        forum.getJSONArray("posts").put(new JSONObject().put("id", String.valueOf(maxId(forum, "posts") + 1)).put("topic_id", topicId)
                .put("author_id", uid).put("time", now).put("content", text));
        Map<String, Object> map = result(true, "");
        map.put("topic_id", topicId);
        return map;
    }

    /**
     * A search by author (userid or searchuser): showposts 0 gives the topics the user started, 1 the
     * user's posts; page, perpage (20). Null when the filters name no author.
     */
    private static Map<String, Object> userSearch(JSONObject forum, String uid, String reader, Map<?, ?> f) throws Exception {
        String id = f.containsKey("userid") ? XmlRpc.text(f.get("userid")) : "";
        String name = f.containsKey("searchuser") ? XmlRpc.text(f.get("searchuser")) : "";
        if (id.isEmpty() && name.isEmpty()) {
            return null;
        }
        JSONObject user = user(forum, id, name);
        boolean topics = !f.containsKey("showposts") || Integer.parseInt(XmlRpc.text(f.get("showposts"))) == 0;
        int perPage = f.containsKey("perpage") ? Integer.parseInt(XmlRpc.text(f.get("perpage"))) : 20;
        int page = f.containsKey("page") ? Integer.parseInt(XmlRpc.text(f.get("page"))) : 1;
        List<Map<String, Object>> all = user == null ? new ArrayList<>()
                : userPosts(forum, uid, reader, user.getString("id"), topics, 0, Integer.MAX_VALUE);
        // with keywords too: only the author's rows whose title or snippet holds them
        String keywords = f.containsKey("keywords") ? XmlRpc.text(f.get("keywords")).toLowerCase() : "";
        all.removeIf(row -> !(XmlRpc.text(row.get("topic_title")) + " " + XmlRpc.text(row.get("short_content"))).toLowerCase().contains(keywords));
        Map<String, Object> map = result(true, "");
        map.put(topics ? "total_topic_num" : "total_post_num", all.size());
        map.put(topics ? "topics" : "posts", all.subList(Math.min((page - 1) * perPage, all.size()), Math.min(page * perPage, all.size())));
        return map;
    }

    /** The forum user with this id, else with this name (case-insensitive), or null. */
    private static JSONObject user(JSONObject forum, String id, String name) throws Exception {
        for (JSONObject u : list(forum.getJSONArray("users"))) {
            if (!id.isEmpty() ? u.getString("id").equals(id) : u.getString("name").equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    /**
     * Newest first: the topics a user started (as get_topic gives topics), or the user's posts, each
     * with its topic's fields, post_id, post_time and the post's short_content.
     */
    private static List<Map<String, Object>> userPosts(JSONObject forum, String uid, String reader, String authorId,
                                                       boolean topics, int start, int max) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        if (topics) {
            for (JSONObject t : list(forum.getJSONArray("topics"))) {
                if (t.getString("author_id").equals(authorId) && !postsOf(forum, t.getString("id")).isEmpty()) out.add(topic(forum, t, uid, reader));
            }
            out.sort((a, b) -> ((Date) b.get("last_reply_time")).compareTo((Date) a.get("last_reply_time")));
        } else {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : list(forum.getJSONArray("posts"))) {
                if (post.getString("author_id").equals(authorId) && !post.optBoolean("deleted")
                        && find(forum, "topics", post.getString("topic_id")) != null) posts.add(post);
            }
            posts.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            for (JSONObject post : posts) {
                Map<String, Object> m = topic(forum, find(forum, "topics", post.getString("topic_id")), uid, reader);
                m.put("post_id", post.getString("id"));
                m.put("post_time", new Date(post.getLong("time") * 1000L));
                m.put("short_content", bytes(shorten(post.getString("content"))));
                out.add(m);
            }
        }
        return out.subList(Math.min(start, out.size()), Math.min(start + max, out.size()));
    }

    /** A forum user's profile as get_user_info gives it (by name, or by id when given). */
    private static Map<String, Object> userInfo(JSONObject forum, String uid, String name, String id) throws Exception {
        JSONObject user = user(forum, id, name);
        if (user == null) {
            return result(false, "The user does not exist.");
        }
        JSONObject me = find(forum, "users", uid);
        Map<String, Object> m = result(true, "");
        m.put("user_id", user.getString("id"));
        m.put("username", bytes(user.getString("name")));
        m.put("user_type", bytes(user.getString("type")));
        m.put("post_count", count(forum, "posts", "author_id", user.getString("id")));
        m.put("reg_time", new Date(user.optLong("reg_time") * 1000L));
        m.put("icon_url", user.optString("avatar"));
        m.put("is_online", indexOf(forum.getJSONArray("online"), user.getString("id")) >= 0);
        m.put("accept_pm", true);
        m.put("is_ban", user.optBoolean("banned"));
        m.put("can_ban", me != null && "admin".equals(me.getString("type")) && !me.getString("id").equals(user.getString("id")));
        m.put("is_ignored", indexOf(user.optJSONArray("ignored_by"), uid) >= 0);
        List<Object> fields = new ArrayList<>();
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("name", bytes("Group"));
        group.put("value", bytes("admin".equals(user.getString("type")) ? "Administrators" : "Members"));
        fields.add(group);
        m.put("custom_fields_list", fields);
        return m;
    }

    private static long maxId(JSONObject forum, String table) {
        long max = 0;
        for (JSONObject o : list(forum.optJSONArray(table))) {
            max = Math.max(max, Long.parseLong(o.optString("id", "0")));
        }
        return max;
    }

    private static int indexOfId(JSONArray array, String id) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("id").equals(id)) return i;
        }
        return -1;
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
        map.put("can_upload", true);
        map.put("max_attachment", forum.optInt("max_attachment"));
        map.put("max_attachment_size", forum.optInt("max_attachment_size"));
        map.put("allowed_extensions", forum.optString("allowed_extensions"));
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
        List<Object> prefixes = new ArrayList<>();
        for (JSONObject prefix : list(sub.optJSONArray("prefixes"))) {
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("prefix_id", prefix.getString("id"));
            pm.put("prefix_display_name", bytes(prefix.getString("name")));
            prefixes.add(pm);
        }
        map.put("prefixes", prefixes);
        map.put("require_prefix", sub.optBoolean("require_prefix"));
        map.put("topics", all.subList(Math.min(start, all.size()), Math.min(last + 1, all.size())));
        return map;
    }

    /** Page (from 1) of the members online now; guests see it only where the forum lets them. */
    private static Map<String, Object> onlineUsers(JSONObject forum, String uid, int page, int perPage) throws Exception {
        if (uid.isEmpty() && !forum.getJSONObject("config").optBoolean("guest_whosonline")) {
            return result(false, "Please sign in first.");
        }
        JSONArray online = forum.getJSONArray("online");
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < online.length() && i < page * perPage; i++) {
            JSONObject user = find(forum, "users", online.getString(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", user.getString("id"));
            m.put("username", bytes(user.getString("name")));
            m.put("icon_url", user.optString("avatar"));
            list.add(m);
        }
        Map<String, Object> map = result(true, "");
        map.put("member_count", online.length());
        map.put("guest_count", 0);
        map.put("list", list);
        return map;
    }

    /**
     * The forum's topic tabs, newest reply first, announcements left out: latest (every topic), unread (not read by the
     * reader) and participated (the user posted in it); the last two need a signed-in user.
     */
    private static Map<String, Object> topicTab(JSONObject forum, String uid, String reader, String method, int start, int last) throws Exception {
        if (uid.isEmpty() && !method.equals("get_latest_topic")) {
            return result(false, "Please sign in first.");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (JSONObject t : list(forum.getJSONArray("topics"))) {
            boolean in = !"ann".equals(t.optString("type"));
            if (method.equals("get_unread_topic")) {
                in &= indexOf(t.getJSONArray("read_by"), reader) < 0;
            } else if (method.equals("get_participated_topic")) {
                boolean posted = false;
                for (JSONObject post : postsOf(forum, t.getString("id"))) {
                    posted |= post.getString("author_id").equals(uid);
                }
                in &= posted;
            }
            if (in) {
                all.add(topic(forum, t, uid, reader));
            }
        }
        all.sort((a, b) -> ((Date) b.get("last_reply_time")).compareTo((Date) a.get("last_reply_time")));
        Map<String, Object> map = result(true, "");
        map.put("total_topic_num", all.size());
        map.put("topics", new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(last + 1, all.size()))));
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
        m.put("is_sticky", "sticky".equals(t.optString("type")));
        m.put("is_announcement", "ann".equals(t.optString("type")));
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
            JSONObject me = find(forum, "users", uid);
            boolean admin = me != null && "admin".equals(me.getString("type"));
            m.put("can_like", me != null && !author.getString("id").equals(uid));
            m.put("is_liked", indexOf(post.optJSONArray("liked_by"), uid) >= 0);
            m.put("likes_info", users(forum, post.optJSONArray("liked_by")));
            m.put("can_thank", me != null && !author.getString("id").equals(uid) && indexOf(post.optJSONArray("thanked_by"), uid) < 0);
            m.put("thanks_info", users(forum, post.optJSONArray("thanked_by")));
            m.put("can_delete", admin || author.getString("id").equals(uid));
            m.put("can_ban", admin && !author.getString("id").equals(uid));
            page.add(m);
        }
        map.put("total_post_num", posts.size());
        map.put("can_reply", !uid.isEmpty() && !t.optBoolean("closed"));
        map.put("posts", page);
        return map;
    }

    /** {userid, username} of each user id. */
    private static List<Object> users(JSONObject forum, JSONArray ids) throws Exception {
        List<Object> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = find(forum, "users", ids.getString(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userid", u.getString("id"));
            m.put("username", bytes(u.getString("name")));
            out.add(m);
        }
        return out;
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
            if (post.getString("topic_id").equals(topicId) && !post.optBoolean("deleted")) posts.add(post);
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

    /**
     * upload_attach: a signed-in user's file joins the attachment group group_id (a new group when
     * none is given); the forum's extension and size limits apply.
     */
    /** A forum user's new avatar; the session comes in the "cookie" field (the avatar uploader sends no cookie header). */
    private static Map<String, Object> uploadAvatar(String host, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        String sid = null;
        for (String c : p.getOrDefault("cookie", "").split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sid")) sid = kv[1];
        }
        JSONObject user = sid != null && sessions.containsKey(sid) ? find(forum(host), "users", sessions.get(sid)) : null;
        if (user == null) {
            return result(false, "Please sign in first.");
        }
        if (files.isEmpty() || files.values().iterator().next().length == 0) {
            return result(false, "The file is empty.");
        }
        user.put("avatar", "https://" + host + "/avatars/" + user.getString("id") + "/" + files.keySet().iterator().next());
        return result(true, "");
    }

    private static Map<String, Object> uploadAttach(JSONObject forum, Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) throws Exception {
        String sid = cookie(ex, "sid");
        String uid = sid != null && sessions.containsKey(sid) ? sessions.get(sid) : "";
        if (uid.isEmpty()) {
            return result(false, "Please sign in first.");
        }
        if (files.isEmpty() || files.values().iterator().next().length == 0) {
            return result(false, "The file is empty.");
        }
        String name = files.keySet().iterator().next();
        byte[] data = files.get(name);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!("," + forum.optString("allowed_extensions") + ",").contains("," + ext + ",")) {
            return result(false, "Files of type ." + ext + " are not allowed.");
        }
        if (data.length > forum.optInt("max_attachment_size")) {
            return result(false, "The file is too large.");
        }
        if (!forum.has("attachments")) {
            forum.put("attachments", new JSONArray());
        }
        String id = String.valueOf(maxId(forum, "attachments") + 1);
        String group = p.containsKey("group_id") && !p.get("group_id").isEmpty() ? p.get("group_id") : "g" + id;
        forum.getJSONArray("attachments").put(new JSONObject().put("id", id).put("group_id", group).put("name", name)
                .put("size", data.length).put("uploader", uid).put("type", p.getOrDefault("type", "")));
        Map<String, Object> map = result(true, "");
        map.put("attachment_id", id);
        map.put("group_id", group);
        map.put("filesize", data.length);
        return map;
    }

    /**
     * The directory's uploads (the file is the first part): an account's new avatar, or an image
     * for a forum post or a chat, stored with its size and a thumbnail at most 200 px wide.
     */
    private static JSONObject upload(String host, String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        if (path.startsWith("/v2/")) {
            // a sign-up or connect sent with the chosen avatar: the account is made, then given the picture
            JSONObject reply = directory(path, p);
            if (reply.getBoolean("status")) {
                String url = "https://" + host + "/avatars/" + reply.getJSONObject("data").getString("au_id") + "/" + files.keySet().iterator().next();
                account(reply.getJSONObject("data").getString("au_id")).put("avatar", url);
                reply.getJSONObject("data").put("avatar", url);
            }
            return reply;
        }
        JSONObject account = account(p.get("au_id"));
        if (account == null || !account.has("token") || !account.getString("token").equals(p.get("token"))) {
            return fail(111, "Invalid token, please sign in again.");
        }
        String name = files.keySet().iterator().next();
        byte[] data = files.get(name);
        java.awt.image.BufferedImage image = data.length == 0 ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
        if (image == null) {
            return fail(400, "The file is not an image.");
        }
        if (!state.has("images")) {
            state.put("images", new JSONArray());
        }
        String id = String.valueOf(state.getJSONArray("images").length() + 1);
        String url = "https://" + host + "/images/" + id + "/" + name;
        switch (path) {
            case "/api/user/avatar/upload":
                account.put("avatar", url);
                state.getJSONArray("images").put(new JSONObject().put("id", id).put("url", url).put("au_id", account.getString("au_id")));
                return ok(new JSONObject().put("avatar", url));
            case "/api/forum_image/upload":
            case "/api/chat_image/upload": {
                int width = Math.min(200, image.getWidth());
                int height = image.getHeight() * width / image.getWidth();
                state.getJSONArray("images").put(new JSONObject().put("id", id).put("url", url).put("au_id", account.getString("au_id"))
                        .put("fid", p.getOrDefault("fid", "")).put("room_id", p.getOrDefault("room_id", ""))
                        .put("width", image.getWidth()).put("height", image.getHeight()));
                return ok(new JSONObject().put("id", id).put("url", url).put("thumb_url", url)
                        .put("thumb_width", width).put("thumb_height", height));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- directory API (JSON)

    private static JSONObject directory(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/v2/signin":
                return signIn(p);
            case "/v2/signup":
            case "/v2/silent_join":
            case "/v2/check_email":
            case "/v2/check_username":
            case "/v2/google/connect":
            case "/v2/facebook/connect":
                return signUp(path, p);
            case "/api/topic/images":
                return ok(new JSONObject().put("images", topicImages(forumById(p.get("fid")), p.get("tids"))));
            case "/api/forum/get_by_url":
                return forumByUrl(p.get("url"));
            case "/api/forum/get": {
                JSONObject forum = forumById(p.get("fid"));
                return forum == null ? fail(404, "No forum " + p.get("fid") + ".") : ok(new JSONObject().put("forum", forumJson(forum)));
            }
            case "/api/forum/feed": {
                // a forum's own feed, guests too: its topics newest answer first, 10 a page, with the newest time
                JSONObject forum = forumById(p.get("fid"));
                if (forum == null) return fail(404, "No forum " + p.get("fid") + ".");
                List<JSONObject> cards = new ArrayList<>();
                for (JSONObject t : list(forum.getJSONArray("topics"))) {
                    if ("ann".equals(t.optString("type"))) continue;
                    List<JSONObject> posts = postsOf(forum, t.getString("id"));
                    JSONObject author = find(forum, "users", t.getString("author_id"));
                    cards.add(new JSONObject().put("feed_type", posts.size() > 1 ? "forum_new_reply" : "forum_new_discussion")
                            .put("card_type", posts.size() > 1 ? 104 : 108).put("id", t.getString("id")).put("topic_id", t.getString("id"))
                            .put("title", t.getString("title")).put("short_content", shorten(posts.get(0).getString("content")))
                            .put("author_id", author.getString("id")).put("author_name", author.getString("name"))
                            .put("display_username", author.getString("name")).put("icon_url", author.optString("avatar"))
                            .put("forum_id", t.getString("forum_id"))
                            .put("subforum_name", find(forum, "subforums", t.getString("forum_id")).getString("name"))
                            .put("tapatalk_forum_id", String.valueOf(forum.getInt("id"))).put("tapatalk_forum_name", forum.getString("name"))
                            .put("reply_count", posts.size() - 1).put("view_count", t.optInt("views"))
                            .put("time_stamp", posts.get(posts.size() - 1).getLong("time")));
                }
                cards.sort((a, b) -> Long.compare(b.optLong("time_stamp"), a.optLong("time_stamp")));
                int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
                JSONArray feeds = new JSONArray();
                for (int i = (page - 1) * 10; i < Math.min(page * 10, cards.size()); i++) feeds.put(cards.get(i));
                return ok(new JSONObject().put("feeds", feeds).put("last_time", cards.isEmpty() ? 0 : cards.get(0).getLong("time_stamp")));
            }
            case "/api/byo/config": {
                // the forum owner's rebranding (tab titles …); a forum without one has an unpaid, empty config
                JSONObject forum = forumById(p.get("fid"));
                if (forum == null) {
                    return fail(404, "No forum " + p.get("fid") + ".");
                }
                JSONObject rebranding = forum.optJSONObject("rebranding");
                return ok(rebranding != null ? rebranding : new JSONObject().put("purchase", false).put("tabs", new JSONArray()));
            }
            case "/api/forum/ads": {
                // the forum's ad units, and whether the place asked for (a subforum id or a tab) is one "ads_off" names
                JSONObject forum = forumById(p.get("fid"));
                if (forum == null) {
                    return fail(404, "No forum " + p.get("fid") + ".");
                }
                JSONArray off = forum.optJSONArray("ads_off");
                return ok(new JSONObject().put("ads", forum.has("ads") ? forum.getJSONArray("ads") : new JSONArray())
                        .put("off", off != null && indexOf(off, p.get("place")) >= 0));
            }
            case "/api/forum/search":
            case "/api/tag/search":
            case "/api/tag/detail":
                return directorySearch(path, p);
            case "/api/user/recommend":
                return ok(new JSONObject().put("forums", recommendPeople(p.getOrDefault("fids", ""))));
            case "/api/user/forum_users": {
                // the directory accounts linked to these users ("uids") of the forum
                JSONArray out = new JSONArray();
                for (String uid : p.getOrDefault("uids", "").split(",")) {
                    JSONObject a = accountOf(Integer.parseInt(p.get("fid")), uid);
                    if (a != null) out.put(new JSONObject().put("uid", uid).put("au_id", a.getInt("au_id"))
                            .put("username", a.getString("username")).put("avatar", a.optString("avatar")));
                }
                return ok(new JSONObject().put("list", out));
            }
        }
        // the calls below act for a signed-in account
        JSONObject account = account(p.get("au_id"));
        if (account == null || !account.has("token") || !account.getString("token").equals(p.get("token"))) {
            return fail(111, "Invalid token, please sign in again.");
        }
        switch (path) {
            case "/api/forum/chat_room": {
                // the forum's group room: messages after the account last read it, and its members' forum user ids
                int unread = 0;
                JSONArray users = new JSONArray();
                for (JSONObject room : list(state.optJSONArray("chat_rooms"))) {
                    if (!room.getString("id").equals("forum-group-chat-" + p.get("fid"))) continue;
                    for (JSONObject m : list(room.getJSONArray("members"))) {
                        if (m.getString("au_id").equals(account.getString("au_id"))) {
                            for (JSONObject msg : messages(room)) {
                                if (msg.getLong("time") > m.optLong("read")) unread++;
                            }
                        }
                        JSONObject member = account(m.getString("au_id"));
                        for (JSONObject link : list(member == null ? null : member.optJSONArray("forums"))) {
                            if (link.getString("fid").equals(p.get("fid"))) users.put(new JSONObject().put("uid", link.getString("user_id")));
                        }
                    }
                }
                return ok(new JSONObject().put("unread", unread).put("users", users));
            }
            case "/api/user/info":
                return ok(accountInfo(account));
            case "/api/user/email_lookup": {
                // the accounts whose email is one of "emails" (comma-joined), with that email
                JSONArray out = new JSONArray();
                for (String email : p.getOrDefault("emails", "").split(",")) {
                    for (JSONObject a : list(state.getJSONArray("accounts"))) {
                        if (a != account && a.getString("email").equalsIgnoreCase(email)) out.put(userJson(account, a, null).put("email", email));
                    }
                }
                return ok(new JSONObject().put("list", out));
            }
            case "/api/user/email_invite": {
                // one invite per address of "emails", sent in the name of "name" / "email"
                if (!state.has("invites")) state.put("invites", new JSONArray());
                for (String email : p.getOrDefault("emails", "").split(",")) {
                    state.getJSONArray("invites").put(new JSONObject().put("au_id", account.getString("au_id")).put("email", email)
                            .put("name", p.getOrDefault("name", "")).put("sender_email", p.getOrDefault("email", "")));
                }
                return ok(new JSONObject());
            }
            case "/api/sso/dynamic_token/create": {
                // a new sign-in token of the account for forum fid each time
                if (forumById(p.get("fid")) == null) return fail(404, "No forum " + p.get("fid") + ".");
                JSONObject tokens = account.has("dynamic_tokens") ? account.getJSONObject("dynamic_tokens") : new JSONObject();
                int n = tokens.has(p.get("fid")) ? Integer.parseInt(tokens.getString(p.get("fid")).replaceAll(".*-", "")) + 1 : 1;
                String token = "dyn-" + account.getString("au_id") + "-" + p.get("fid") + "-" + n;
                account.put("dynamic_tokens", tokens.put(p.get("fid"), token));
                return ok(new JSONObject().put("dynamic_token", token));
            }
            case "/api/user/byo_push_settings/get":
            case "/api/user/byo_push_settings/update": {
                // the push switches of forum user uid (1 on, 0 off; all on at first); update sets the others sent
                JSONObject all = account.has("byo_push_settings") ? account.getJSONObject("byo_push_settings") : new JSONObject();
                JSONObject settings = all.optJSONObject(p.get("uid"));
                if (settings == null) {
                    settings = new JSONObject();
                    for (String key : new String[]{"all", "pm", "thank", "sub", "tag", "newtopic", "blog", "recommend"}) settings.put(key, 1);
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (path.endsWith("update") && !java.util.Arrays.asList("au_id", "token", "aid", "uid").contains(e.getKey())) {
                        settings.put(e.getKey(), Integer.parseInt(e.getValue()));
                    }
                }
                account.put("byo_push_settings", all.put(p.get("uid"), settings));
                return ok(new JSONObject().put("settings", settings));
            }
            case "/api/user/follow_users": {
                // follows each account of "au_ids" (comma-joined) not followed yet
                JSONArray following = account.getJSONArray("following");
                for (String id : p.getOrDefault("au_ids", "").split(",")) {
                    if (account(id) != null && !id.equals(account.getString("au_id")) && indexOf(following, id) < 0) following.put(id);
                }
                return ok(new JSONObject());
            }
            case "/v2/update_username": {
                JSONObject other = accountByName(p.get("username"));
                if (other != null && other != account) {
                    return fail(1124, "This user name is taken.");
                }
                account.put("username", p.get("username"));
                return ok(basic(account));
            }
            case "/api/user/setting/update":
                if (!account.has("settings")) account.put("settings", new JSONObject());
                account.getJSONObject("settings").put(p.get("key"), p.get("value"));
                if ("confirmed_userinfo".equals(p.get("key"))) account.put("confirmed", "1".equals(p.get("value")));
                return ok(new JSONObject());
            case "/api/user/resend_confirm":
            case "/api/user/update_email":
            case "/api/user/signout":
            case "/api/user/vip":
            case "/api/user/posts":
            case "/api/user/history":
            case "/api/user/resources":
            case "/api/forum/create":
                return meTab(account, path, p);
            case "/api/feed/list":
                return feed(account, p);
            case "/api/user/follow":
            case "/api/user/unfollow":
            case "/api/user/followers":
            case "/api/user/following":
            case "/api/user/list":
            case "/api/user/check_follow":
            case "/api/user/public_profile":
                return accountCall(account, path, p);
            case "/api/username/group_search":
                return groupSearch(account, p);
            case "/api/forum/follow/list": {
                JSONObject data = new JSONObject();
                data.put("forums", followedForums(account));
                JSONArray tags = new JSONArray();
                for (int i = 0; account.has("tags") && i < account.getJSONArray("tags").length(); i++) {
                    tags.put(new JSONObject().put("tag", account.getJSONArray("tags").getString(i)));
                }
                data.put("tags", tags);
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
            case "/api/forum/order": {
                // order: the followed items' keys ("forum|ID", "tag|TAG" …); the forums take that order
                List<String> keys = java.util.Arrays.asList(p.getOrDefault("order", "").split(","));
                List<JSONObject> links = list(account.getJSONArray("forums"));
                links.sort((a, b) -> Integer.compare(rank(keys, "forum|" + a.optString("fid")), rank(keys, "forum|" + b.optString("fid"))));
                account.put("forums", new JSONArray(links));
                account.put("order", p.getOrDefault("order", ""));
                return ok(new JSONObject().put("forums", followedForums(account)));
            }
            case "/api/subforum/unfollow": {
                for (JSONObject link : list(account.getJSONArray("forums"))) {
                    if (link.getString("fid").equals(p.get("fid")) && link.has("subforums")
                            && indexOf(link.getJSONArray("subforums"), p.get("sfid")) >= 0) {
                        link.getJSONArray("subforums").remove(indexOf(link.getJSONArray("subforums"), p.get("sfid")));
                        return ok(new JSONObject().put("forums", followedForums(account)));
                    }
                }
                return fail(404, "Subforum " + p.get("sfid") + " of forum " + p.get("fid") + " is not followed.");
            }
            case "/api/tag/unfollow": {
                JSONArray tags = account.optJSONArray("tags");
                if (tags == null || indexOf(tags, p.get("tag")) < 0) {
                    return fail(404, "Tag " + p.get("tag") + " is not followed.");
                }
                tags.remove(indexOf(tags, p.get("tag")));
                return ok(new JSONObject().put("tags", tags));
            }
            case "/api/feed/deleteByTopic":
                // the topic (fid, tid) leaves the account's feed
                if (!account.has("feed_hidden")) account.put("feed_hidden", new JSONArray());
                account.getJSONArray("feed_hidden").put(p.get("fid") + "|" + p.get("tid"));
                return ok(new JSONObject());
            case "/api/topic/unfollow": {
                // the topics the account follows on the directory, kept on its forum link
                for (JSONObject link : list(account.getJSONArray("forums"))) {
                    if (link.getString("fid").equals(p.get("fid")) && link.has("topics")
                            && indexOf(link.getJSONArray("topics"), p.get("tid")) >= 0) {
                        link.getJSONArray("topics").remove(indexOf(link.getJSONArray("topics"), p.get("tid")));
                        return ok(new JSONObject().put("topics", link.getJSONArray("topics")));
                    }
                }
                return fail(404, "Topic " + p.get("tid") + " of forum " + p.get("fid") + " is not followed.");
            }
            case "/api/user/forum_push_settings/update": {
                // push, trending, trending_push, feed of forum fid; those not sent stay as they were
                JSONObject all = account.has("forum_push_settings") ? account.getJSONObject("forum_push_settings") : new JSONObject();
                JSONObject settings = all.has(p.get("fid")) ? all.getJSONObject(p.get("fid")) : new JSONObject();
                for (String key : new String[]{"push", "trending", "trending_push", "feed"}) {
                    if (p.containsKey(key)) settings.put(key, Integer.parseInt(p.get(key)));
                }
                account.put("forum_push_settings", all.put(p.get("fid"), settings));
                return ok(settings);
            }
            case "/api/notification/me/list":
            case "/api/notification/sub/list":
            case "/api/notification/forum/list":
                return notifications(account, path, p);
            case "/api/notification/read":
            case "/api/notification/tabs/delete":
            case "/api/notification/forum/mark_read": {
                // read / delete one notification by feed_id; mark_read: every one of forum fid
                JSONArray all = account.has("notifications") ? account.getJSONArray("notifications") : new JSONArray();
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject n = all.getJSONObject(i);
                    boolean hit = path.endsWith("mark_read") ? n.optString("fid").equals(p.get("fid"))
                            : n.optString("feed_id").equals(p.get("feed_id"));
                    if (hit && path.endsWith("delete")) all.remove(i);
                    else if (hit) n.put("unread", false);
                }
                return ok(new JSONObject());
            }
            case "/api/user/push_settings/update": {
                // every other parameter is a push setting (e.g. NT_FOLLOW=0, mute_topic_FID_TID=1)
                JSONObject settings = account.has("push_settings") ? account.getJSONObject("push_settings") : new JSONObject();
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (!e.getKey().equals("au_id") && !e.getKey().equals("token")) {
                        settings.put(e.getKey(), Integer.parseInt(e.getValue()));
                    }
                }
                account.put("push_settings", settings);
                return ok(settings);
            }
            case "/api/firebase/token":
                // the chat token of the account, the one the chat sign-in takes
                return ok(new JSONObject().put("token", "chat-" + account.getString("au_id") + "-" + account.getString("token")));
            case "/api/firebase/room_list": {
                JSONArray rooms = new JSONArray();
                for (JSONObject room : list(state.optJSONArray("chat_rooms"))) {
                    JSONObject member = null;
                    for (JSONObject m : list(room.getJSONArray("members"))) {
                        if (m.getString("au_id").equals(account.getString("au_id"))) member = m;
                    }
                    if (member != null && (!p.containsKey("room_id") || room.getString("id").equals(p.get("room_id")))) {
                        rooms.put(chatRoom(room, member));
                    }
                }
                return new JSONObject().put("status", true).put("description", "").put("data", rooms);
            }
            case "/api/firebase/user_info": {
                // the chat users au_ids (comma-separated) that have an account
                JSONArray users = new JSONArray();
                for (String id : p.get("au_ids").split(",")) {
                    JSONObject a = account(id);
                    if (a != null) {
                        users.put(new JSONObject().put("au_id", a.getString("au_id")).put("username", a.getString("username"))
                                .put("avatar", a.optString("avatar")).put("vip_status", a.optBoolean("vip")));
                    }
                }
                return new JSONObject().put("status", true).put("description", "").put("data", users);
            }
            case "/api/firebase/user_action": {
                // e.g. action block_AUID, value 1: stored on the account
                JSONObject actions = account.has("chat_actions") ? account.getJSONObject("chat_actions") : new JSONObject();
                account.put("chat_actions", actions.put(p.get("action"), Integer.parseInt(p.get("value"))));
                return ok(actions);
            }
            case "/api/firebase/enter_room":
            case "/api/firebase/leave_room":
            case "/api/firebase/room_visibility": {
                // join / leave room_id, or set the member's hide status (type)
                JSONObject room = null;
                for (JSONObject r : list(state.optJSONArray("chat_rooms"))) {
                    if (r.getString("id").equals(p.get("room_id"))) room = r;
                }
                if (room == null) {
                    return fail(404, "Room " + p.get("room_id") + " not found.");
                }
                JSONArray members = room.getJSONArray("members");
                int at = -1;
                for (int i = 0; i < members.length(); i++) {
                    if (members.getJSONObject(i).getString("au_id").equals(account.getString("au_id"))) at = i;
                }
                long now = System.currentTimeMillis() / 1000;
                // a forum's group chat is entered only by accounts that joined the forum
                if (path.endsWith("enter_room") && room.getString("id").startsWith("forum-group-chat-")) {
                    boolean joined = false;
                    for (JSONObject link : list(account.getJSONArray("forums"))) {
                        joined |= ("forum-group-chat-" + link.getString("fid")).equals(room.getString("id"));
                    }
                    if (!joined) {
                        return fail(2416, "Join the forum first.");
                    }
                }
                if (path.endsWith("enter_room") && at < 0) {
                    members.put(new JSONObject().put("au_id", account.getString("au_id")).put("role", 0).put("read", now).put("join", now));
                } else if (at < 0) {
                    return fail(404, "Not a member of room " + p.get("room_id") + ".");
                } else if (path.endsWith("leave_room")) {
                    members.remove(at);
                } else if (path.endsWith("room_visibility")) {
                    members.getJSONObject(at).put("hide", Integer.parseInt(p.get("type")));
                }
                return ok(chatRoom(room, path.endsWith("leave_room") ? new JSONObject() : members.getJSONObject(at < 0 ? members.length() - 1 : at)));
            }
            case "/api/firebase/create_room": {
                // one target: the 1to1 room "0-LOW-HIGH" (found or made); more: a new invite group
                List<String> ids = new ArrayList<>(java.util.Arrays.asList(p.get("target_au_ids").split(",")));
                String me = account.getString("au_id");
                ids.remove(me); // the creator may be named among the targets too
                String id;
                String type = ids.size() == 1 ? "1to1" : "invitegroup";
                if (ids.size() == 1) {
                    long a = Long.parseLong(me), b = Long.parseLong(ids.get(0));
                    id = "0-" + Math.min(a, b) + "-" + Math.max(a, b);
                } else {
                    id = "group-" + (state.optJSONArray("chat_rooms").length() + 1) + "-" + me;
                }
                ids.add(0, me);
                JSONObject room = null;
                for (JSONObject r : list(state.optJSONArray("chat_rooms"))) {
                    if (r.getString("id").equals(id)) room = r;
                }
                boolean created = room == null;
                if (created) {
                    long now = System.currentTimeMillis() / 1000;
                    JSONArray members = new JSONArray();
                    for (String m : ids) {
                        members.put(new JSONObject().put("au_id", m).put("role", m.equals(me) && !"1to1".equals(type) ? 2 : 0).put("read", now).put("join", now));
                    }
                    room = new JSONObject().put("id", id).put("type", type).put("name", "").put("logo", "").put("creator", me)
                            .put("created", now).put("description", "").put("public", false).put("members", members)
                            .put("messages", new JSONArray());
                    state.getJSONArray("chat_rooms").put(room);
                }
                JSONArray users = new JSONArray();
                for (JSONObject m : list(room.getJSONArray("members"))) {
                    users.put(m.getString("au_id"));
                }
                return ok(new JSONObject().put("rid", id).put("type", type).put("name", room.optString("name"))
                        .put("new_room", created).put("users", users));
            }
            case "/api/firebase/like_message": {
                // like 1 adds the account to the likes of message msg_id in room_id, like 0 takes it out
                for (JSONObject r : list(state.optJSONArray("chat_rooms"))) {
                    for (JSONObject msg : r.getString("id").equals(p.get("room_id")) ? messages(r) : new ArrayList<JSONObject>()) {
                        if (!msg.getString("id").equals(p.get("msg_id"))) continue;
                        JSONArray likes = msg.getJSONArray("likes"), times = msg.getJSONArray("like_times");
                        int at = indexOf(likes, account.getString("au_id"));
                        if ("1".equals(p.get("like")) && at < 0) {
                            likes.put(account.getString("au_id"));
                            times.put(String.valueOf(System.currentTimeMillis() / 1000));
                        }
                        if ("0".equals(p.get("like")) && at >= 0) {
                            likes.remove(at);
                            times.remove(at);
                        }
                        // stored with the message, as its comma-separated like list and the likes' times
                        messagesRef(r).a(msg.getString("id") + "/likes").setValue(likes.join(",").replace("\"", ""), null);
                        messagesRef(r).a(msg.getString("id") + "/like_times").setValue(times.join(",").replace("\"", ""), null);
                        return ok(new JSONObject().put("likes", likes));
                    }
                }
                return fail(404, "Message " + p.get("msg_id") + " not found.");
            }
            case "/api/firebase/room_members":
            case "/api/firebase/invite_group":
            case "/api/firebase/update_room":
            case "/api/firebase/promote_user":
            case "/api/firebase/demote_user":
            case "/api/firebase/ban_user": {
                // room management of room_id by a member; all but the member list and invites need role > 0
                JSONObject room = null, me = null, target = null;
                for (JSONObject r : list(state.optJSONArray("chat_rooms"))) {
                    if (r.getString("id").equals(p.get("room_id"))) room = r;
                }
                if (room == null) {
                    return fail(404, "Room " + p.get("room_id") + " not found.");
                }
                JSONArray members = room.getJSONArray("members");
                for (JSONObject m : list(members)) {
                    if (m.getString("au_id").equals(account.getString("au_id"))) me = m;
                    if (m.getString("au_id").equals(p.get("target_au_id"))) target = m;
                }
                if (me == null) {
                    return fail(404, "Not a member of room " + p.get("room_id") + ".");
                }
                if (path.endsWith("room_members")) {
                    // a page (page, per_page) of the members: forum name and id where the room is a forum's
                    int perPage = Integer.parseInt(p.getOrDefault("per_page", "10"));
                    int start = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * perPage;
                    String fid = room.getString("id").replaceFirst("^forum-group-chat-", "");
                    JSONArray page = new JSONArray();
                    for (int i = start; i < Math.min(members.length(), start + perPage); i++) {
                        JSONObject m = members.getJSONObject(i);
                        JSONObject a = account(m.getString("au_id"));
                        int count = 0;
                        for (JSONObject msg : messages(room)) {
                            if (msg.getString("uid").equals(m.getString("au_id"))) count++;
                        }
                        String fuid = "";
                        for (JSONObject link : list(a == null ? null : a.optJSONArray("forums"))) {
                            if (String.valueOf(link.opt("fid")).equals(fid)) fuid = link.optString("user_id");
                        }
                        page.put(new JSONObject().put("au_id", m.getString("au_id")).put("role", m.optInt("role"))
                                .put("username", a == null ? "" : a.getString("username")).put("avatar", a == null ? "" : a.optString("avatar"))
                                .put("messages", count).put("vip_status", a != null && a.optBoolean("vip") ? 1 : 0)
                                .put("fname", fuid.isEmpty() ? "" : a.getString("username")).put("fuid", fuid.isEmpty() ? 0 : Integer.parseInt(fuid)));
                    }
                    return ok(new JSONObject().put("list", page).put("total", members.length()));
                }
                if (path.endsWith("invite_group")) {
                    // adds the target_au_ids that have an account and are not members yet
                    JSONArray added = new JSONArray();
                    long now = System.currentTimeMillis() / 1000;
                    for (String id : p.get("target_au_ids").split(",")) {
                        boolean member = false;
                        for (JSONObject m : list(members)) {
                            member |= m.getString("au_id").equals(id);
                        }
                        if (!member && account(id) != null) {
                            members.put(new JSONObject().put("au_id", id).put("role", 0).put("read", now).put("join", now));
                            added.put(Integer.parseInt(id));
                        }
                    }
                    return ok(new JSONObject().put("name", room.optString("name")).put("users", added));
                }
                if (me.optInt("role") <= 0) {
                    return fail(403, "Only a moderator of room " + p.get("room_id") + " may do this.");
                }
                if (path.endsWith("update_room")) {
                    // type 0 name, 1 logo, 11 option (1 members only, 2 everyone), 12 the forum it belongs to
                    // (0 none), 13 clears the messages
                    String type = p.get("type");
                    if ("12".equals(type)) {
                        room.put("fid", Integer.parseInt(p.get("value")));
                        return ok(chatRoom(room, me));
                    } else if ("13".equals(type)) {
                        messagesRef(room).setValue(null, null);
                        return ok(chatRoom(room, me));
                    }
                    room.put("0".equals(type) ? "name" : "1".equals(type) ? "logo" : "option",
                            "11".equals(type) ? Integer.parseInt(p.get("value")) : (Object) p.get("value"));
                    return ok(chatRoom(room, me));
                }
                if (target == null) {
                    return fail(404, "User " + p.get("target_au_id") + " is not in room " + p.get("room_id") + ".");
                }
                if (path.endsWith("ban_user")) {
                    // removes the user; delete_msg 1 removes the user's messages too
                    members.remove(list(members).indexOf(target));
                    for (JSONObject msg : "1".equals(p.get("delete_msg")) ? messages(room) : new ArrayList<JSONObject>()) {
                        if (msg.getString("uid").equals(target.getString("au_id"))) messagesRef(room).a(msg.getString("id")).setValue(null, null);
                    }
                } else {
                    target.put("role", path.endsWith("promote_user") ? 1 : 0);
                }
                return ok(new JSONObject().put("au_id", target.getString("au_id")).put("role", target.optInt("role")));
            }
            default:
                return null;
        }
    }

    /**
     * Directory search: forums whose name or description holds keyword, tags whose name holds it, and a tag's
     * page (tag_id, else tag: its name): the tag with its child tags and a page (page, per_page) of the forums and
     * public chat rooms that carry it.
     */
    private static JSONObject directorySearch(String path, Map<String, String> p) throws Exception {
        String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "20"));
        int start = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * perPage;
        JSONObject tag = null;
        List<JSONObject> forums = new ArrayList<>();
        List<JSONObject> rooms = new ArrayList<>();
        List<JSONObject> tags = new ArrayList<>();
        for (JSONObject t : list(state.optJSONArray("tags"))) {
            if (path.endsWith("/detail") && (t.getString("id").equals(p.get("tag_id")) || t.getString("tag").equalsIgnoreCase(p.get("tag")))) {
                tag = t;
            } else if (t.getString("tag").contains(keyword) || t.getString("display").toLowerCase().contains(keyword)) {
                tags.add(tagJson(t));
            }
        }
        if (path.endsWith("/detail") && tag == null) {
            return fail(404, "No tag " + p.get("tag") + ".");
        }
        for (JSONObject f : list(state.getJSONArray("forums"))) {
            boolean hit = tag != null ? f.has("tags") && indexOf(f.getJSONArray("tags"), tag.getString("tag")) >= 0
                    : f.getString("name").toLowerCase().contains(keyword) || f.optString("description").toLowerCase().contains(keyword);
            if (hit && !keyword.isEmpty() || hit && tag != null) forums.add(forumJson(f));
        }
        for (JSONObject r : list(state.optJSONArray("chat_rooms"))) {
            if (tag != null && r.optBoolean("public") && r.has("tags") && indexOf(r.getJSONArray("tags"), tag.getString("tag")) >= 0) {
                rooms.add(new JSONObject().put("room_id", r.getString("id")).put("room_type", r.getString("type"))
                        .put("room_name", r.optString("name")).put("room_logo", r.optString("logo"))
                        .put("room_description", r.optString("description")).put("room_public", true)
                        .put("room_members", r.getJSONArray("members").length()).put("room_creator", r.optString("creator")));
            }
        }
        JSONObject data = new JSONObject();
        switch (path) {
            case "/api/tag/search":
                return ok(data.put("tags", new JSONArray(page(tags, start, perPage))));
            case "/api/forum/search":
                return ok(data.put("forums", new JSONArray(page(forums, start, perPage))));
            default:
                return ok(data.put("tag", tagJson(tag)).put("forums", new JSONArray(page(forums, start, perPage)))
                        .put("rooms", new JSONArray(page(rooms, start, perPage))));
        }
    }

    /** People to follow for onboarding: per forum of "fids", its users that have a directory account. */
    private static JSONArray recommendPeople(String fids) throws Exception {
        JSONArray out = new JSONArray();
        for (String fid : fids.split(",")) {
            JSONObject f = forumById(fid);
            JSONArray users = new JSONArray();
            for (JSONObject u : f == null ? new ArrayList<JSONObject>() : list(f.getJSONArray("users"))) {
                JSONObject a = accountOf(f.getInt("id"), u.getString("id"));
                if (a != null) users.put(new JSONObject().put("uid", u.getString("id")).put("username", u.getString("name"))
                        .put("display_name", u.getString("name")).put("avatar", a.optString("avatar"))
                        .put("au_id", a.getInt("au_id")).put("vip", a.optBoolean("vip")));
            }
            if (f != null) out.put(new JSONObject().put("fid", f.getInt("id")).put("forum_name", f.getString("name")).put("users", users));
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> all, int start, int perPage) {
        return all.subList(Math.min(start, all.size()), Math.min(start + perPage, all.size()));
    }

    /** A tag as the directory gives it (id, tag, display, image), with its child tags. */
    private static JSONObject tagJson(JSONObject t) throws Exception {
        JSONObject json = new JSONObject().put("id", t.getInt("id")).put("tag", t.getString("tag"))
                .put("display", t.getString("display")).put("image", t.optString("image"));
        JSONArray children = new JSONArray();
        for (JSONObject c : list(state.optJSONArray("tags"))) {
            if (c.optString("parent").equals(t.getString("id"))) children.put(tagJson(c));
        }
        return json.put("children", children);
    }

    /**
     * User search by name (username, page, per_page; search_following=1: only the accounts this one follows):
     * "tapatalk" the matching accounts, "forums" per forum the matching users of it.
     */
    private static JSONObject groupSearch(JSONObject me, Map<String, String> p) throws Exception {
        String name = p.getOrDefault("username", "").trim().toLowerCase();
        boolean followingOnly = "1".equals(p.get("search_following"));
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "20"));
        int start = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * perPage;
        List<JSONObject> accounts = new ArrayList<>();
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            boolean followed = indexOf(me.getJSONArray("following"), a.getString("au_id")) >= 0;
            if (a != me && a.getString("username").toLowerCase().contains(name) && (followed || !followingOnly)) accounts.add(userJson(me, a, null));
        }
        JSONArray forums = new JSONArray();
        for (JSONObject f : list(state.getJSONArray("forums"))) {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject u : list(f.getJSONArray("users"))) {
                JSONObject a = accountOf(f.getInt("id"), u.getString("id"));
                boolean followed = a != null && indexOf(me.getJSONArray("following"), a.getString("au_id")) >= 0;
                if (a != me && u.getString("name").toLowerCase().contains(name) && (followed || !followingOnly)) {
                    items.add(a != null ? userJson(me, a, f) : new JSONObject().put("uid", u.getString("id"))
                            .put("username", u.getString("name")).put("display_name", u.getString("name")).put("avatar", u.optString("avatar")));
                }
            }
            if (!items.isEmpty()) {
                forums.put(new JSONObject().put("fid", f.getInt("id")).put("forum_name", f.getString("name"))
                        .put("items", new JSONArray(page(items, start, perPage))));
            }
        }
        return new JSONObject().put("status", true).put("tapatalk", new JSONArray(page(accounts, start, perPage))).put("forums", forums);
    }

    /**
     * Accounts and their follows: follow / unfollow the target (target_au_id, or the forum user fid|url
     * + fuid), a page (page, per_page) of the target's followers or following, the accounts au_ids,
     * the follow state of a forum user, and an account's public profile.
     */
    private static JSONObject accountCall(JSONObject me, String path, Map<String, String> p) throws Exception {
        String fid = p.containsKey("fid") ? p.get("fid") : p.get("url");
        JSONObject forum = fid == null ? null : forumById(fid);
        if (forum == null && fid != null) {
            for (JSONObject f : list(state.getJSONArray("forums"))) {
                if (f.getString("url").equalsIgnoreCase(fid)) forum = f;
            }
        }
        JSONObject target = account(p.get("target_au_id"));
        if (target == null && forum != null) {
            target = accountOf(forum.getInt("id"), p.get("fuid"));
        }
        JSONArray following = me.getJSONArray("following");
        switch (path) {
            case "/api/user/list": {
                JSONArray out = new JSONArray();
                for (String id : p.getOrDefault("au_ids", "").split(",")) {
                    if (account(id) != null) out.put(userJson(me, account(id), null));
                }
                return ok(new JSONObject().put("list", out));
            }
            case "/api/user/check_follow": {
                JSONObject data = new JSONObject();
                data.put("is_following", target != null && indexOf(following, target.getString("au_id")) >= 0);
                if (target != null) {
                    data.put("target_au_id", target.getString("au_id")).put("avatar", target.optString("avatar"));
                    data.put("display_name", target.getString("username"));
                    data.put("follower_count", followersOf(target).size()).put("following_count", target.getJSONArray("following").length());
                }
                return ok(data);
            }
        }
        if (target == null) {
            return fail(404, "No such user.");
        }
        String id = target.getString("au_id");
        switch (path) {
            case "/api/user/follow":
                if (id.equals(me.getString("au_id"))) return fail(400, "You cannot follow yourself.");
                if (indexOf(following, id) < 0) following.put(id);
                return ok(new JSONObject());
            case "/api/user/unfollow":
                if (indexOf(following, id) >= 0) following.remove(indexOf(following, id));
                return ok(new JSONObject());
            case "/api/user/public_profile":
                return ok(publicProfile(me, target));
            default: {
                List<JSONObject> people = new ArrayList<>();
                if (path.endsWith("followers")) {
                    people = followersOf(target);
                } else {
                    for (int i = 0; i < target.getJSONArray("following").length(); i++) people.add(account(target.getJSONArray("following").getString(i)));
                }
                int perPage = Integer.parseInt(p.getOrDefault("per_page", "30"));
                int start = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * perPage;
                JSONArray out = new JSONArray();
                for (int i = start; i < people.size() && i < start + perPage; i++) {
                    JSONObject u = userJson(me, people.get(i), forum);
                    // an account's list carries the forum the directory knows each one in: its first forum user
                    for (JSONObject link : forum != null ? new ArrayList<JSONObject>() : list(people.get(i).getJSONArray("forums"))) {
                        JSONObject f = forumById(link.getString("fid"));
                        if (link.has("user_id") && !u.has("fid")) u.put("fid", f.getInt("id")).put("forum_name", f.getString("name"))
                                .put("fuid", link.getInt("user_id")).put("fname", find(f, "users", link.getString("user_id")).getString("name"));
                    }
                    out.put(u);
                }
                return ok(new JSONObject().put("list", out));
            }
        }
    }

    /** The account's user name on the forum of a forum's room ("forum-group-chat-" + fid), else "". */
    private static String forumName(String roomId, JSONObject account) throws Exception {
        JSONObject forum = roomId.startsWith("forum-group-chat-") ? forumById(roomId.substring(17)) : null;
        for (JSONObject link : forum == null || account == null ? new ArrayList<JSONObject>() : list(account.getJSONArray("forums"))) {
            JSONObject user = link.getInt("fid") == forum.getInt("id") ? find(forum, "users", link.optString("user_id")) : null;
            if (user != null) return user.getString("name");
        }
        return "";
    }

    /** The account that holds user fuid of forum fid, or null. */
    private static JSONObject accountOf(int fid, String fuid) throws Exception {
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            for (JSONObject link : list(a.optJSONArray("forums"))) {
                if (link.getInt("fid") == fid && link.optString("user_id").equals(fuid)) return a;
            }
        }
        return null;
    }

    private static List<JSONObject> followersOf(JSONObject target) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject other : list(state.getJSONArray("accounts"))) {
            if (indexOf(other.getJSONArray("following"), target.getString("au_id")) >= 0) out.add(other);
        }
        return out;
    }

    /** An account as lists give it; with a forum, also its user there (uid, forum_name). */
    private static JSONObject userJson(JSONObject me, JSONObject a, JSONObject forum) throws Exception {
        JSONObject u = new JSONObject().put("au_id", a.getInt("au_id")).put("username", a.getString("username"))
                .put("avatar", a.optString("avatar")).put("vip", a.optBoolean("vip"))
                .put("is_following", indexOf(me.getJSONArray("following"), a.getString("au_id")) >= 0);
        for (JSONObject link : list(a.getJSONArray("forums"))) {
            if (forum != null && link.getInt("fid") == forum.getInt("id") && link.has("user_id")) {
                JSONObject user = find(forum, "users", link.getString("user_id"));
                u.put("uid", user.getString("id")).put("username", user.getString("name")).put("display_name", user.getString("name"));
                u.put("forum_name", forum.getString("name"));
            }
        }
        return u;
    }

    /** An account's public profile: counts, its forums and its users on them (status 3: admin). */
    private static JSONObject publicProfile(JSONObject me, JSONObject a) throws Exception {
        JSONObject data = new JSONObject();
        data.put("username", a.getString("username")).put("display_name", a.getString("username")).put("avatar", a.optString("avatar"));
        data.put("follower_count", followersOf(a).size()).put("following_count", a.getJSONArray("following").length());
        data.put("vip", a.optBoolean("vip") ? "1" : "0");
        data.put("is_following", indexOf(me.getJSONArray("following"), a.getString("au_id")) >= 0);
        JSONArray forums = new JSONArray();
        JSONArray accounts = new JSONArray();
        int posts = 0;
        for (JSONObject link : list(a.getJSONArray("forums"))) {
            JSONObject forum = forumById(link.getString("fid"));
            forums.put(forumJson(forum));
            if (link.has("user_id")) {
                JSONObject user = find(forum, "users", link.getString("user_id"));
                posts += count(forum, "posts", "author_id", user.getString("id"));
                accounts.put(new JSONObject().put("fid", String.valueOf(forum.getInt("id"))).put("uid", user.getString("id"))
                        .put("username", user.getString("name")).put("display_name", user.getString("name"))
                        .put("avatar", user.optString("avatar")).put("au_id", a.getString("au_id"))
                        .put("status", "admin".equals(user.getString("type")) ? 3 : 1));
            }
        }
        data.put("post_count", posts).put("forums", forums).put("accounts", accounts);
        return data;
    }

    /** A chat room as the room list gives it: the room, the member's state and the last message. */
    private static JSONObject chatRoom(JSONObject room, JSONObject member) throws Exception {
        JSONObject r = new JSONObject();
        r.put("room_id", room.getString("id")).put("room_type", room.getString("type")).put("room_name", room.optString("name"));
        r.put("room_members", room.getJSONArray("members").length()).put("room_logo", room.optString("logo"));
        for (JSONObject m : "1to1".equals(room.getString("type")) ? list(room.getJSONArray("members")) : new ArrayList<JSONObject>()) {
            // a 1to1 room bears the name and avatar of the member's peer
            JSONObject peer = m.getString("au_id").equals(member.optString("au_id")) ? null : account(m.getString("au_id"));
            if (peer != null) r.put("room_name", peer.getString("username")).put("room_logo", peer.optString("avatar"));
        }
        r.put("room_creator", room.optString("creator")).put("room_created", room.optLong("created"));
        r.put("room_description", room.optString("description")).put("room_public", room.optBoolean("public"));
        if (room.has("option")) r.put("room_option", room.getInt("option"));
        r.put("user_role", member.optInt("role")).put("user_push", true).put("user_hide", member.optInt("hide"));
        r.put("user_read", member.optLong("read")).put("user_join", member.optLong("join"));
        List<JSONObject> messages = messages(room);
        int files = 0;
        for (JSONObject m : messages) {
            if (m.optInt("type") == 2) files++;
        }
        r.put("room_files", files);
        if (messages.size() > 0) {
            JSONObject last = messages.get(messages.size() - 1);
            JSONObject sender = account(last.getString("uid"));
            r.put("msg_id", last.getString("id")).put("msg_uid", last.getString("uid")).put("msg_text", last.optString("text"));
            r.put("msg_type", last.optInt("type")).put("msg_time", last.getLong("time"));
            r.put("msg_username", sender == null ? "" : sender.getString("username"));
            r.put("msg_fname", forumName(room.getString("id"), sender));
            r.put("msg_avatar", sender == null ? "" : sender.optString("avatar"));
        }
        return r;
    }

    /**
     * A page of the account's notifications, newest (highest feed_id) first: the "me" list holds
     * the types about the user and messages, "sub" the subscriptions, "forum" those of forum fid;
     * feed_id gives the page after that row; per_page rows (20). unread_count counts all unread.
     */
    private static JSONObject notifications(JSONObject account, String path, Map<String, String> p) throws Exception {
        List<String> sub = java.util.Arrays.asList("sub", "newtopic", "blog", "follows_topic", "chat_summary", "follows_tt_topic");
        List<JSONObject> all = list(account.has("notifications") ? account.getJSONArray("notifications") : new JSONArray());
        all.sort((a, b) -> Long.compare(b.optLong("feed_id"), a.optLong("feed_id")));
        long after = p.containsKey("feed_id") ? Long.parseLong(p.get("feed_id")) : Long.MAX_VALUE;
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "20"));
        JSONArray page = new JSONArray();
        int unread = 0;
        for (JSONObject n : all) {
            if (n.optBoolean("unread")) unread++;
            boolean inList = path.contains("/forum/") ? n.optString("fid").equals(p.get("fid"))
                    : path.contains("/sub/") == sub.contains(n.optString("type"));
            if (inList && n.optLong("feed_id") < after && page.length() < perPage) page.put(n);
        }
        return ok(new JSONObject().put("unread_count", unread).put("list", page));
    }

    /** The place of key in keys; absent keys go last. */
    private static int rank(List<String> keys, String key) {
        int i = keys.indexOf(key);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    /**
     * The home feed: topic cards of the asked forums (fid, comma separated, less dismiss_fid) that the
     * account follows, newest activity first, 10 a page. The first page's token is the newest time seen.
     */
    private static JSONObject feed(JSONObject account, Map<String, String> p) throws Exception {
        List<String> asked = new ArrayList<>();
        for (String fid : (p.get("fid") == null ? "" : p.get("fid")).split(",")) {
            if (!fid.isEmpty() && !("," + p.get("dismiss_fid") + ",").contains("," + fid + ",")) asked.add(fid);
        }
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject link : list(account.getJSONArray("forums"))) {
            JSONObject forum = forumById(link.getString("fid"));
            if (forum == null || !asked.contains(link.getString("fid"))) continue;
            for (JSONObject t : list(forum.getJSONArray("topics"))) {
                if (indexOf(account.optJSONArray("feed_hidden"), link.getString("fid") + "|" + t.getString("id")) >= 0) continue;
                List<JSONObject> posts = postsOf(forum, t.getString("id"));
                JSONObject author = find(forum, "users", t.getString("author_id"));
                JSONObject card = new JSONObject();
                // why the topic is in the feed: its user subscribed the topic or its subforum, an
                // account it follows wrote it, or it is new (or newly answered) in a followed forum
                JSONObject writer = accountOf(forum.getInt("id"), author.getString("id"));
                card.put("feed_type", indexOf(t.optJSONArray("subscribers"), link.optString("user_id")) >= 0 ? "subscribe_topic"
                        : indexOf(link.optJSONArray("subforums"), t.getString("forum_id")) >= 0 ? "subscribe_forum"
                        : writer != null && indexOf(account.getJSONArray("following"), writer.getString("au_id")) >= 0 ? "follows_tt_topic"
                        : posts.size() > 1 ? "forum_new_reply" : "forum_new_discussion");
                card.put("card_type", posts.size() > 1 ? 104 : 108);
                card.put("id", t.getString("id"));
                card.put("topic_id", t.getString("id"));
                card.put("title", t.getString("title"));
                card.put("short_content", shorten(posts.get(0).getString("content")));
                card.put("author_id", author.getString("id"));
                card.put("author_name", author.getString("name"));
                card.put("display_username", author.getString("name"));
                card.put("icon_url", author.optString("avatar"));
                card.put("forum_id", t.getString("forum_id"));
                card.put("subforum_name", find(forum, "subforums", t.getString("forum_id")).getString("name"));
                card.put("tapatalk_forum_id", String.valueOf(forum.getInt("id")));
                card.put("tapatalk_forum_name", forum.getString("name"));
                card.put("forum_logo_url", forum.optString("logo"));
                card.put("reply_count", posts.size() - 1);
                card.put("view_count", t.optInt("views"));
                card.put("time_stamp", posts.get(posts.size() - 1).getLong("time"));
                cards.add(card);
            }
        }
        cards.sort((a, b) -> Long.compare(b.optLong("time_stamp"), a.optLong("time_stamp")));
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(page * 10, cards.size()); i++) {
            items.put(cards.get(i));
        }
        for (int i = 0; page == 1 && i < account.getJSONArray("forums").length(); i++) {
            // page 1 ends with each asked forum's blog cards (its articles) and recommendation cards:
            // its most answered topics and its users with a directory account that this account does not follow yet
            String fid = account.getJSONArray("forums").getJSONObject(i).getString("fid");
            JSONObject forum = forumById(fid);
            if (forum == null || !asked.contains(fid)) continue;
            for (JSONObject b : list(forum.optJSONArray("blogs"))) {
                JSONObject author = find(forum, "users", b.getString("author_id"));
                items.put(new JSONObject().put("feed_type", "blog").put("card_type", 108).put("blog_id", b.getString("id"))
                        .put("blog_title", b.getString("title")).put("preview", shorten(b.getString("content")))
                        .put("time_stamp", String.valueOf(b.getLong("time"))).put("user_id", author.getString("id"))
                        .put("user_name", author.getString("name")).put("avatar", author.optString("avatar"))
                        .put("shared_link", forum.getString("url") + "/?p=" + b.getString("id")).put("tapatalk_forum_id", fid)
                        .put("forum_name", forum.getString("name")).put("forum_logo", forum.optString("logo")));
            }
            List<JSONObject> trending = new ArrayList<>();
            for (JSONObject card : cards) {
                if (card.getString("tapatalk_forum_id").equals(fid) && card.getInt("reply_count") > 0) trending.add(card);
            }
            trending.sort((a, b) -> Integer.compare(b.optInt("reply_count"), a.optInt("reply_count")));
            JSONArray people = new JSONArray();
            for (JSONObject user : list(forum.getJSONArray("users"))) {
                JSONObject a = accountOf(forum.getInt("id"), user.getString("id"));
                if (a != null && a != account && indexOf(account.getJSONArray("following"), a.getString("au_id")) < 0) {
                    people.put(new JSONObject().put("uid", user.getString("id")).put("username", user.getString("name"))
                            .put("avatar", user.optString("avatar")).put("au_id", a.getInt("au_id")).put("vip", a.optBoolean("vip")));
                }
            }
            JSONObject about = new JSONObject().put("forum_id", fid).put("forum_name", forum.getString("name"))
                    .put("forum_logo", forum.optString("logo"));
            if (!trending.isEmpty()) {
                items.put(new JSONObject(about.toString()).put("feed_type", "trendinglist")
                        .put("data", new JSONArray(trending.subList(0, Math.min(5, trending.size())))));
            }
            if (people.length() > 0) items.put(new JSONObject(about.toString()).put("feed_type", "people").put("data", people));
            // and its new articles card: the blog cards above, as one list
            JSONArray articles = new JSONArray();
            for (int j = 0; j < items.length(); j++) {
                JSONObject b = items.getJSONObject(j);
                if ("blog".equals(b.optString("feed_type")) && fid.equals(b.optString("tapatalk_forum_id"))) articles.put(b);
            }
            if (articles.length() > 0) items.put(new JSONObject(about.toString()).put("feed_type", "blogs").put("data", articles));
        }
        JSONArray recommended = new JSONArray();
        for (JSONObject forum : page == 1 ? list(state.getJSONArray("forums")) : new ArrayList<JSONObject>()) {
            // forums the account does not follow that carry a tag it follows, or a tag under one
            boolean mine = false, tagged = false;
            for (JSONObject own : list(account.getJSONArray("forums"))) mine |= own.getInt("fid") == forum.getInt("id");
            for (JSONObject t : list(state.optJSONArray("tags"))) {
                if (indexOf(forum.optJSONArray("tags"), t.getString("tag")) < 0) continue;
                for (JSONObject u : list(state.optJSONArray("tags"))) {
                    // the forum's tag itself, or the tag it is under
                    boolean related = u == t || u.getString("id").equals(t.optString("parent"));
                    tagged |= related && indexOf(account.optJSONArray("tags"), u.getString("tag")) >= 0;
                }
            }
            if (!mine && tagged) recommended.put(forumJson(forum));
        }
        // a site-wide card ("global"), not one of a forum's members
        if (recommended.length() > 0) items.put(new JSONObject().put("feed_type", "recommend_forums").put("forum_id", "global").put("data", recommended));
        for (int i = 0; page == 1 && i < account.getJSONArray("following").length(); i++) {
            // a followed account's forums that this one does not follow: a follow card each
            JSONObject other = account(account.getJSONArray("following").getString(i));
            for (JSONObject link : list(other == null ? null : other.optJSONArray("forums"))) {
                JSONObject forum = forumById(link.getString("fid"));
                boolean mine = false;
                for (JSONObject own : list(account.getJSONArray("forums"))) mine |= own.getString("fid").equals(link.getString("fid"));
                if (forum == null || mine) continue;
                items.put(new JSONObject().put("feed_type", "follows_forum_feed").put("feed_id", other.getString("au_id") + "-" + forum.getInt("id"))
                        .put("auid", other.getInt("au_id")).put("tt_user_name", other.getString("username"))
                        .put("tt_user_avatar", other.optString("avatar")).put("forum", forumJson(forum)));
            }
        }
        for (JSONObject room : page == 1 ? list(state.optJSONArray("chat_rooms")) : new ArrayList<JSONObject>()) {
            // photos (type 2 messages) of this account's rooms that an account it follows liked; of a forum's room
            // only while the forum is asked
            boolean member = false;
            for (JSONObject m : list(room.getJSONArray("members"))) member |= m.getString("au_id").equals(account.getString("au_id"));
            member &= !room.getString("id").startsWith("forum-group-chat-") || asked.contains(room.getString("id").substring(17));
            for (JSONObject msg : member ? messages(room) : new ArrayList<JSONObject>()) {
                for (int i = 0; msg.optInt("type") == 2 && i < msg.getJSONArray("likes").length(); i++) {
                    JSONObject liker = account(msg.getJSONArray("likes").getString(i));
                    if (liker == null || indexOf(account.getJSONArray("following"), liker.getString("au_id")) < 0) continue;
                    items.put(new JSONObject().put("feed_type", "follows_like_chat_photo").put("feed_id", liker.getString("au_id") + "-" + msg.getString("id"))
                            .put("auid", liker.getInt("au_id")).put("tt_user_name", liker.getString("username"))
                            .put("tt_user_avatar", liker.optString("avatar")).put("room_id", room.getString("id"))
                            .put("chat_room_name", room.optString("name")).put("message_id", msg.getString("id"))
                            .put("photo_url", msg.optString("text").split(",")[0]).put("post_time_stamp", msg.getLong("time"))
                            .put("like_time_stamp", msg.getJSONArray("like_times").optLong(i)));
                }
            }
        }
        if (page == 1 && !cards.isEmpty()) {
            // page 1 ends with the trending card (the most answered topics of the asked forums) and the
            // explore card (the directory's top tags), each with its list
            List<JSONObject> trending = new ArrayList<>();
            for (JSONObject card : cards) if (card.getInt("reply_count") > 0) trending.add(card);
            trending.sort((a, b) -> Integer.compare(b.optInt("reply_count"), a.optInt("reply_count")));
            if (!trending.isEmpty()) items.put(new JSONObject().put("feed_type", "trend_tags").put("data", new JSONArray(trending.subList(0, Math.min(5, trending.size())))));
            JSONArray explore = new JSONArray();
            for (JSONObject t : list(state.optJSONArray("tags"))) if (!t.has("parent")) explore.put(tagJson(t));
            if (explore.length() > 0) items.put(new JSONObject().put("feed_type", "category").put("data", explore));
        }
        JSONObject data = new JSONObject().put("feeds", items);
        if (page == 1 && !cards.isEmpty()) {
            data.put("token", String.valueOf(cards.get(0).optLong("time_stamp")));
        }
        return ok(data);
    }


    /** The Me tab's calls: email confirmation, sign-out, VIP, the account's posts / read topics / files, a new forum. */
    private static JSONObject meTab(JSONObject a, String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/api/user/resend_confirm":
                a.put("confirm_mails", a.optInt("confirm_mails") + 1);
                return ok(new JSONObject().put("email", a.getString("email")));
            case "/api/user/update_email": {
                String email = p.get("email") == null ? "" : p.get("email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return fail(400, "That is not an email address.");
                }
                a.put("email", email).put("confirmed", false).put("confirm_mails", a.optInt("confirm_mails") + 1);
                return ok(basic(a));
            }
            case "/api/user/signout":
                a.remove("token");
                return ok(new JSONObject());
            case "/api/user/vip":
                if (p.get("order_id") == null || p.get("order_id").isEmpty()) {
                    return fail(402, "No purchase to record.");
                }
                a.put("vip", true);
                return ok(basic(a));
            case "/api/forum/create":
                if (!a.optBoolean("confirmed")) {
                    return fail(403, "Confirm your email before creating a forum.");
                }
                return ok(new JSONObject().put("url", "https://apis.forumhub.example/web/forum/create?owner=" + a.getString("au_id")));
            default: {
                // posts, history, resources: what the account's forum users wrote, read or attached
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject link : list(a.getJSONArray("forums"))) {
                    JSONObject forum = forumById(link.getString("fid"));
                    String uid = link.optString("user_id");
                    if (forum == null || uid.isEmpty()) continue;
                    for (JSONObject t : list(forum.getJSONArray("topics"))) {
                        List<JSONObject> posts = postsOf(forum, t.getString("id"));
                        JSONObject row = new JSONObject().put("forum_name", forum.getString("name"))
                                .put("topic_id", t.getString("id")).put("topic_title", t.getString("title"));
                        if (path.endsWith("/history")) {
                            if (indexOf(t.getJSONArray("read_by"), uid) >= 0) {
                                rows.add(row.put("time", posts.get(posts.size() - 1).getLong("time")));
                            }
                            continue;
                        }
                        for (JSONObject post : posts) {
                            if (!post.getString("author_id").equals(uid)) continue;
                            if (path.endsWith("/posts")) {
                                rows.add(new JSONObject(row.toString()).put("post_id", post.getString("id"))
                                        .put("content", post.getString("content")).put("time", post.getLong("time")));
                            }
                            for (JSONObject file : list(post.optJSONArray("attachments"))) {
                                if (path.endsWith("/resources")) {
                                    rows.add(new JSONObject(row.toString()).put("name", file.getString("name"))
                                            .put("url", file.getString("url")).put("time", post.getLong("time")));
                                }
                            }
                        }
                    }
                }
                rows.sort((x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
                String key = path.endsWith("/posts") ? "posts" : path.endsWith("/history") ? "topics" : "resources";
                return ok(new JSONObject().put(key, new JSONArray(rows)));
            }
        }
    }

    /** The first [img] of each topic's first post, for the listed topic ids. */
    private static JSONArray topicImages(JSONObject forum, String ids) throws Exception {
        JSONArray out = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            List<JSONObject> posts = forum == null ? new ArrayList<>() : postsOf(forum, id);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[img\\](.+?)\\[/img\\]")
                    .matcher(posts.isEmpty() ? "" : posts.get(0).getString("content"));
            if (m.find()) {
                out.put(new JSONObject().put("tid", id).put("image", m.group(1)));
            }
        }
        return out;
    }

    private static JSONObject signIn(Map<String, String> p) throws Exception {
        String name = p.containsKey("username") ? p.get("username") : p.get("email");
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if ((a.getString("username").equalsIgnoreCase(name) || a.getString("email").equalsIgnoreCase(name)
                    || a.getString("email").equalsIgnoreCase(p.get("email")))
                    && (a.has("password") ? hashPassword(a.getString("password")) : a.optString("password_md5")).equals(p.get("password"))) {
                a.put("token", UUID.randomUUID().toString());
                JSONObject data = basic(a);
                data.put("token", a.getString("token"));
                data.put("forums", followedForums(a));
                return ok(data);
            }
        }
        return fail(105, "Incorrect user name or password.");
    }

    /**
     * The account service's sign-up calls: the email and user name checks, a sign-up by email, a
     * silent account for the device, and a Google or Facebook connect (the stand-ins' token is
     * "google:" or "fb:" + email): an account with that email signs in, else one is made.
     */
    private static JSONObject signUp(String path, Map<String, String> p) throws Exception {
        String email = p.getOrDefault("email", "");
        switch (path) {
            case "/v2/check_email": {
                boolean exists = accountByEmail(email) != null;
                String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
                return ok(new JSONObject().put("email_exists", exists).put("recommend_username", !exists)
                        .put("username", freeName(name)));
            }
            case "/v2/check_username": {
                String name = p.getOrDefault("username", "");
                return ok(new JSONObject().put("username_exists", accountByName(name) != null)
                        .put("available_username", freeName(name)));
            }
            case "/v2/signup": {
                if (accountByEmail(email) != null) {
                    return fail(102, "This email already has an account.");
                }
                if (accountByName(p.get("username")) != null) {
                    return fail(1124, "This user name is taken.");
                }
                JSONObject a = newAccount(p.get("username"), email, p);
                a.put("password_md5", p.get("password"));
                return signedIn(a, true);
            }
            case "/v2/silent_join": {
                JSONObject a = newAccount(freeName("user" + nextAuId()), "", p);
                a.put("silent", true);
                return signedIn(a, true);
            }
            default: {
                String token = p.getOrDefault("oauth_token", "");
                String prefix = path.equals("/v2/google/connect") ? "google:" : "fb:";
                if (!token.startsWith(prefix) || token.length() == prefix.length()) {
                    return fail(401, "The sign-in was not accepted.");
                }
                String tokenEmail = token.substring(prefix.length());
                JSONObject a = accountByEmail(tokenEmail);
                if (a != null) {
                    return signedIn(a, false);
                }
                String name = p.containsKey("username") ? p.get("username") : tokenEmail.substring(0, Math.max(0, tokenEmail.indexOf('@')));
                if (accountByName(name) != null) {
                    return fail(1124, "This user name is taken.");
                }
                return signedIn(newAccount(name, tokenEmail, p), true);
            }
        }
    }

    private static JSONObject newAccount(String username, String email, Map<String, String> p) throws Exception {
        // the forums picked in the onboarding ("subforums": forum ids) are followed
        JSONArray forums = new JSONArray();
        for (String fid : p.getOrDefault("subforums", "").split(",")) {
            if (forumById(fid) != null) forums.put(new JSONObject().put("fid", forumById(fid).getInt("id")));
        }
        JSONObject a = new JSONObject().put("au_id", String.valueOf(nextAuId())).put("username", username).put("email", email)
                .put("avatar", "").put("vip", false).put("confirmed", false).put("forums", forums)
                .put("tags", new JSONArray(p.containsKey("tags") ? p.get("tags").split(",") : new String[0]))
                .put("following", new JSONArray(p.containsKey("followees") ? p.get("followees").split(",") : new String[0]))
                .put("notifications", new JSONArray());
        state.getJSONArray("accounts").put(a);
        return a;
    }

    /** A new token for the account, and its basic data with the forums it follows. */
    private static JSONObject signedIn(JSONObject a, boolean isRegister) throws Exception {
        a.put("token", UUID.randomUUID().toString());
        JSONObject data = basic(a);
        data.put("token", a.getString("token"));
        data.put("forums", followedForums(a));
        data.put("is_register", isRegister);
        return ok(data);
    }

    private static int nextAuId() throws Exception {
        int max = 500;
        for (JSONObject a : list(state.getJSONArray("accounts"))) max = Math.max(max, a.getInt("au_id"));
        return max + 1;
    }

    /** The name itself when no account has it, else the name with the first free number after it. */
    private static String freeName(String name) throws Exception {
        String free = name;
        for (int i = 1; accountByName(free) != null; i++) free = name + i;
        return free;
    }

    private static JSONObject accountByEmail(String email) throws Exception {
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if (!email.isEmpty() && a.getString("email").equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    private static JSONObject accountByName(String name) throws Exception {
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if (name != null && a.getString("username").equalsIgnoreCase(name)) return a;
        }
        return null;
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
        b.put("silent", a.optBoolean("silent"));
        b.put("can_create_forum", a.optBoolean("can_create_forum"));
        return b;
    }

    private static JSONArray followedForums(JSONObject a) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject link : list(a.getJSONArray("forums"))) {
            JSONObject json = forumJson(forumById(link.getString("fid")));
            if (link.has("user_id")) {
                json.put("user_id", link.getString("user_id"));
            }
            // the subforums the account follows in this forum
            JSONArray subforums = new JSONArray();
            for (int i = 0; link.has("subforums") && i < link.getJSONArray("subforums").length(); i++) {
                JSONObject sub = find(forumById(link.getString("fid")), "subforums", link.getJSONArray("subforums").getString(i));
                subforums.put(new JSONObject().put("id", sub.getString("id")).put("name", sub.getString("name")));
            }
            json.put("subforums", subforums);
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
        json.put("blog_only", forum.optBoolean("blog_only"));
        int follows = 0;
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            for (JSONObject link : list(a.getJSONArray("forums"))) {
                if (link.getInt("fid") == forum.getInt("id")) follows++;
            }
        }
        json.put("total_follows", follows);
        boolean groupChat = false;
        for (JSONObject room : list(state.optJSONArray("chat_rooms"))) {
            groupChat |= room.getString("id").equals("forum-group-chat-" + forum.getInt("id"));
        }
        json.put("has_group_chat", groupChat);
        json.put("config", forum.getJSONObject("config"));
        // the subforums one can post in, suggested to follow, with their parents' names
        JSONArray recommended = new JSONArray();
        for (JSONObject s : list(forum.getJSONArray("subforums"))) {
            if (s.optBoolean("sub_only")) continue;
            JSONObject parent = find(forum, "subforums", s.getString("parent_id"));
            recommended.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                    .put("parent_name", parent == null ? "" : parent.getString("name")));
        }
        json.put("recommend_subforums", recommended);
        return json;
    }

    private static JSONObject forumByUrl(String url) throws Exception {
        String address = url == null ? "" : url.replaceFirst("^https?://", "").replaceFirst("^www\\.", "");
        for (JSONObject f : list(state.getJSONArray("forums"))) {
            String own = f.getString("url").replaceFirst("^https?://", "");
            if (!address.isEmpty() && (address.equals(own) || address.startsWith(own + "/") || address.startsWith(own + "?"))) {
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

    /**
     * The forum's blog: one article ("blog_id", with its neighbours, author, category and tags), the
     * categories with their article counts ("categories"), or else the list of articles, newest first.
     */
    private static JSONObject blog(JSONObject forum, Map<String, String> p) throws Exception {
        List<JSONObject> blogs = list(forum.optJSONArray("blogs"));
        blogs.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        if (p.containsKey("categories")) {
            JSONArray cats = new JSONArray();
            for (JSONObject c : list(forum.optJSONArray("blog_categories"))) {
                cats.put(new JSONObject().put("cat_id", c.getString("id")).put("name", c.getString("name"))
                        .put("parent", c.optString("parent")).put("count", String.valueOf(count(forum, "blogs", "category", c.getString("id")))));
            }
            return new JSONObject().put("result", cats);
        }
        String url = forum.getString("url");
        if (!p.containsKey("blog_id")) {
            JSONArray out = new JSONArray();
            for (JSONObject b : blogs) {
                JSONObject author = find(forum, "users", b.getString("author_id"));
                out.put(new JSONObject().put("blog_id", b.getString("id")).put("blog_title", b.getString("title"))
                        .put("preview", shorten(b.getString("content"))).put("time_stamp", String.valueOf(b.getLong("time")))
                        .put("user_id", author.getString("id")).put("user_name", author.getString("name"))
                        .put("avatar", author.optString("avatar")).put("shared_link", url + "/?p=" + b.getString("id")));
            }
            return new JSONObject().put("result", new JSONObject().put("blogs", out));
        }
        int i = blogs.indexOf(find(forum, "blogs", p.get("blog_id")));
        if (i < 0) return new JSONObject().put("result", new JSONObject());
        JSONObject b = blogs.get(i);
        JSONObject author = find(forum, "users", b.getString("author_id"));
        JSONObject cat = find(forum, "blog_categories", b.optString("category"));
        JSONArray category = new JSONArray();
        if (cat != null) category.put(new JSONObject().put("cat_id", cat.getString("id")).put("name", cat.getString("name"))
                .put("parent", cat.optString("parent")).put("count", String.valueOf(count(forum, "blogs", "category", cat.getString("id")))));
        JSONArray tags = new JSONArray();
        for (int t = 0; t < b.getJSONArray("tags").length(); t++) tags.put(new JSONObject().put("tag", b.getJSONArray("tags").getString(t)));
        // newer article is "next", older is "prev"
        JSONObject next = i > 0 ? blogs.get(i - 1) : null;
        JSONObject prev = i + 1 < blogs.size() ? blogs.get(i + 1) : null;
        return new JSONObject().put("result", new JSONObject().put("blog", new JSONObject()
                .put("blog_id", b.getString("id")).put("title", b.getString("title")).put("content", b.getString("content"))
                .put("timestamp", String.valueOf(b.getLong("time"))).put("comment_count", b.optInt("comments"))
                .put("link", url + "/?p=" + b.getString("id")).put("permalink", url + "/?p=" + b.getString("id"))
                .put("next", next == null ? "" : next.getString("id")).put("next_title", next == null ? "" : next.getString("title"))
                .put("prev", prev == null ? "" : prev.getString("id")).put("prev_title", prev == null ? "" : prev.getString("title"))
                .put("author", new JSONObject().put("user_id", author.getString("id")).put("name", author.getString("name"))
                        .put("avatar", author.optString("avatar")))
                .put("category", category).put("tag", tags)));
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

    /** A room's messages in the realtime database: the one store of them, as the chat server holds them. */
    private static com.google.firebase.database.d messagesRef(JSONObject room) throws Exception {
        return com.google.firebase.database.g.a().a("https://chat-db.example/threads/" + room.getString("id") + "/messages");
    }

    /**
     * A room's messages, oldest first, in the seed's shape (id, uid, text, type, time in seconds, likes: au_ids),
     * read from the realtime database. Those put in the room's "messages" (the seed's, or a message another user
     * sent) go there first, keyed by id and ordered by time as the app writes its own ({..., time in ms, likes "a,b"}).
     */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> messages(JSONObject room) throws Exception {
        for (JSONObject m : list(room.optJSONArray("messages"))) {
            Map<String, Object> value = toMap(m);
            value.remove("id");
            value.put("time", m.getLong("time") * 1000);
            if (m.has("likes")) value.put("likes", m.getJSONArray("likes").join(",").replace("\"", ""));
            if (m.has("like_times")) value.put("like_times", m.getJSONArray("like_times").join(",").replace("\"", ""));
            messagesRef(room).a(m.getString("id")).setValue(value, m.getLong("time") * 1000);
        }
        room.put("messages", new JSONArray());
        List<JSONObject> out = new ArrayList<>();
        Object stored = messagesRef(room).get();
        for (Map.Entry<String, Object> e : stored instanceof Map ? ((Map<String, Object>) stored).entrySet() : new HashMap<String, Object>().entrySet()) {
            JSONObject m = new JSONObject((Map<String, Object>) e.getValue()).put("id", e.getKey());
            String likes = m.optString("likes"), times = m.optString("like_times");
            out.add(m.put("time", m.getLong("time") / 1000).put("likes", new JSONArray(likes.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(likes.split(","))))
                    .put("like_times", new JSONArray(times.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(times.split(",")))));
        }
        return out;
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

    /** The parts of a multipart/form-data body: text fields into params, files into files by file name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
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
