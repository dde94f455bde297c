package com.syledor.tools.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP calls of the app, to the directory and other web APIs; replies are read as JSON objects.
 * Every connection of the app is opened through openConnection, which applies the host setting.
 */
public class HttpRequest {

    /** System property host:port; when set, every http(s)://HOST/PATH goes to http://host:port/HOST/PATH. */
    public static final String SERVER_PROPERTY = "syledor.server";

    /**
     * Group 1 is the host without its port; group 2 is everything after the host and port,
     * possibly empty.
     */
    private static final Pattern ADDRESS = Pattern.compile("^https?://([^/:?#]+)(?::\\d+)?(.*)$", Pattern.CASE_INSENSITIVE);
    /**
     * Unbounded: a new thread is started for each concurrent request, and idle threads are reused.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Context context;
    /**
     * In seconds: 30 gives 30000 ms for the connect and again for each read.
     */
    private int timeout = 30;
    private boolean showProgress;
    private boolean authRequest;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * The address a request for url really goes to: url itself, or under the host setting
     * http://SERVER/HOST/PATH?QUERY.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // Without the property, or for a null url, the address is left unchanged.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        Matcher m = ADDRESS.matcher(url);
        // Anything other than an http or https address passes unchanged.
        if (!m.matches()) {
            return url;
        }
        String rest = m.group(2);
        return "http://" + server + "/" + m.group(1) + (rest.startsWith("/") ? rest : "/" + rest);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        // Returns an unconnected connection; the caller sets timeouts and the method.
        return (HttpURLConnection) new URL(serverUrl(url)).openConnection();
    }

    /** Connect and read timeout in seconds. */
    public void setTimeout(int seconds) {
        this.timeout = seconds;
    }

    /** Shows a progress dialog while the request runs, when the context is an Activity. */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** A sign-in or sign-up carrying a password or token: it never goes over plain http. */
    public void setAuthRequest(boolean authRequest) {
        this.authRequest = authRequest;
    }

    public void get(String url, ResponseCallback callback) {
        // A null body is what makes fetch send a GET.
        send(url, null, callback);
    }

    public void post(String url, ResponseCallback callback) {
        // An empty body is still sent as a POST, just without form fields.
        send(url, "", callback);
    }

    public void post(String url, Map<String, ?> params, ResponseCallback callback) {
        send(url, formBody(params), callback);
    }

    /** GET on the calling thread; the callback runs on it too. */
    public void requestSync(String url, ResponseCallback callback) {
        // A failure reaches the callback as null, or as what a ResultCallback parses from null.
        callback.onResponse(parsed(callback, fetch(url, null)));
    }

    private void send(String address, final String body, final ResponseCallback callback) {
        final String url = authRequest ? address.replaceFirst("^http://", "https://") : address;
        // Shown on the calling thread, so with showProgress send has to be called from the main
        // thread.
        final ProgressDialog dialog = showProgress && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true) : null;
        // The reply is posted to the main looper, whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on the worker thread, so parseResponse must not touch views.
                final Object result = parsed(callback, fetch(url, body));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (RuntimeException e) {
                                // its window went with the screen before the reply came; the reply is still handed on
                            }
                        }
                        // Runs even when the screen has since gone away; callbacks have to cope
                        // with that.
                        callback.onResponse(result);
                    }
                });
            }
        });
    }

    private static Object parsed(ResponseCallback callback, JSONObject json) {
        return callback instanceof ResultCallback ? ((ResultCallback) callback).parseResponse(json) : json;
    }

    /** The reply as a JSON object, or null when the request failed or the reply is not JSON. */
    JSONObject fetch(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url);
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            // The method, output flag and headers must all be set before getOutputStream, which
            // connects.
            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // Any status outside 200–299 counts as a failure, and its body is not read.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // Decoded as UTF-8 whatever charset the server names; an empty body, an array or plain
            // text gives null.
            return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
        } catch (IOException | JSONException e) {
            // Network and parse errors look the same to callers: both give null.
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including failures and non-2xx replies.
                connection.disconnect();
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8 KB chunks until the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream it was given is closed here.
        in.close();
        return out.toByteArray();
    }

    /**
     * params must not be null; an empty map gives "". {a: "x y", b: 1} gives "a=x+y&b=1", in the
     * map's iteration order.
     */
    private static String formBody(Map<String, ?> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(SafeParser.toSafeString(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
