/*
 * Sends one XML-RPC call per request to a forum's mobiquo endpoint and hands the resulting
 * EngineResponse to a single listener. call runs send on a shared thread pool and posts the result
 * to the main thread, while callSync does both on the caller's thread; both end in deliver. send
 * encodes the body, applies the ForumStatus switches for headers and gzip, and merges Set-Cookie
 * replies into the ForumStatus cookie, so later calls on the same ForumStatus carry the session.
 */
package com.syledor.tools.net.forum;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.HttpRequest;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Calls a forum's XML-RPC API: methodCalls POSTed to the forum's mobiquo address, with the
 * forum's connection settings (agent, content type, request and response gzip) and session cookie.
 */
public class TapatalkEngine {

    /** How a caller runs its request: ASNC with a callback, SNC on the calling thread. */
    public enum CallMethod {
        ASNC, SNC
    }

    /**
     * Shared by every engine; a cached pool adds threads as needed and reuses idle ones, so
     * concurrent calls do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String BROWSER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

    private final EngineResponseListener listener;
    private final ForumStatus forumStatus;
    private final Context context;

    public TapatalkEngine(EngineResponseListener listener, ForumStatus forumStatus, Context context) {
        this.listener = listener;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /** The XML-RPC endpoint of a forum address. */
    public static String mobiquoUrl(String forumUrl) {
        // Only one trailing slash is dropped, so "site/forum/" and "site/forum" both give
        // "site/forum/mobiquo/mobiquo.php".
        String url = forumUrl.endsWith("/") ? forumUrl.substring(0, forumUrl.length() - 1) : forumUrl;
        return url + "/mobiquo/mobiquo.php";
    }

    /** Sends the call on a worker thread; the reply reaches the listener on the main thread. */
    public void call(final String method, final ArrayList params) {
        // Created on the calling thread but bound to the main looper, so delivery runs on the main
        // thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final EngineResponse response = send(method, params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response);
                    }
                });
            }
        });
    }

    /** Sends the call on the calling thread and gives the reply to the listener there. */
    public void callSync(String method, ArrayList params) {
        deliver(send(method, params));
    }

    /** Shows a request's progress (percent) in the window's progress bar of an Activity context; mode 0 hides the bar. */
    public void updateProgress(final int mode, final int percent) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setProgressBarVisibility(mode != 0);
                    // The window progress bar takes 0 to 10000, so percent is scaled by 100: 50
                    // becomes 5000.
                    activity.setProgress(percent * 100);
                }
            });
        }
    }

    /** Decodes a forum's XML-RPC reply (e.g. to an upload); a fault is thrown with its message. */
    public static Object parseReply(byte[] reply) throws Exception {
        try {
            return XmlRpc.parseResponse(new ByteArrayInputStream(reply));
        } catch (XmlRpc.Fault fault) {
            // A server fault surfaces as an IOException with the faultString; parser errors pass
            // through as they are.
            throw new IOException(fault.getMessage());
        }
    }

    private void deliver(EngineResponse response) {
        // Loading is cleared even for a cancelled listener, so it is never left marked as loading
        // once a reply arrives.
        listener.setLoading(false);
        if (!listener.isCancelled()) {
            listener.onEngineResponse(response);
        }
    }

    /** Adds the forum's new cookies (name=value of each Set-Cookie) to the forum session's cookie. */
    private void keepCookies(Map<String, List<String>> headers) {
        List<String> setCookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Names are compared ignoring case; the status line's entry has a null key and never
            // matches.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                setCookies.addAll(header.getValue());
            }
        }
        if (setCookies.isEmpty()) {
            return;
        }
        Map<String, String> cookies = new LinkedHashMap<>();
        String old = forumStatus.getCookie();
        // The stored cookie is split on "; " and keyed by name in insertion order; pieces without
        // "=" are dropped.
        for (String cookie : (old == null ? "" : old).split("; ")) {
            if (cookie.contains("=")) {
                cookies.put(cookie.substring(0, cookie.indexOf('=')), cookie);
            }
        }
        for (String header : setCookies) {
            // Only the name=value part before the first ";" is kept, and a new cookie replaces an
            // old one of the same name in place: "a=1; b=2" plus Set-Cookie "b=3; Path=/" gives
            // "a=1; b=3".
            String cookie = header.split(";", 2)[0].trim();
            if (cookie.contains("=")) {
                cookies.put(cookie.substring(0, cookie.indexOf('=')), cookie);
            }
        }
        forumStatus.setCookie(TextUtils.join("; ", cookies.values()));
    }

    EngineResponse<Object> send(String method, List params) {
        EngineResponse<Object> response = new EngineResponse<>();
        response.setMethod(method);
        HttpURLConnection connection = null;
        try {
            // Encoding happens before any connection is opened; an unsupported parameter type
            // throws IllegalArgumentException, which is not caught here and reaches the caller.
            byte[] body = XmlRpc.methodCall(method, params);
            connection = HttpRequest.openConnection(mobiquoUrl(forumStatus.getUrl()));
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (forumStatus.isContentType()) {
                connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            }
            if (forumStatus.isAgent()) {
                connection.setRequestProperty("User-Agent", BROWSER_AGENT);
            }
            String cookie = forumStatus.getCookie();
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.setRequestProperty("Accept-Encoding", forumStatus.getUseZip() ? "gzip" : "identity");
            if (forumStatus.isRequestZip()) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write(body);
                // close must come before toByteArray so the gzip trailer is in the body.
                gzip.close();
                body = zipped.toByteArray();
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200 returns the response unsuccessful, without a message and
            // without reading cookies.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return response;
            }
            keepCookies(connection.getHeaderFields());
            InputStream in = connection.getInputStream();
            // The reply is unzipped only when the server declares gzip, whatever Accept-Encoding
            // asked for.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            byte[] reply = HttpRequest.readAll(in);
            try {
                response.setResponse(XmlRpc.parseResponse(new ByteArrayInputStream(reply)));
                response.setSuccess(true);
            } catch (XmlRpc.Fault fault) {
                response.setErrorMessage(fault.getMessage());
            } catch (XmlPullParserException | RuntimeException e) {
                response.setParseError(true);
                response.setErrorMessage("Cannot read the forum's reply to " + method + ": " + e.getMessage());
            }
        } catch (IOException e) {
            // A network failure: not successful, no message.
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
