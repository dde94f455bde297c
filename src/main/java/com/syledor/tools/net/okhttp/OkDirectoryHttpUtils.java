/*
 * Runs a built upload request on a shared cached thread pool, reads the reply bytes as UTF-8 JSON,
 * and posts the object or the failure to the callback on the main thread through a main-looper
 * Handler. OkForumHttpUtils reuses this same pool and Handler.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tools.uploadservice.UploadRequestBuilder;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends uploads to the directory's web API; the reply is read as a JSON object.
 */
public final class OkDirectoryHttpUtils {

    private static OkDirectoryHttpUtils instance;
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkDirectoryHttpUtils() {
    }

    public static synchronized OkDirectoryHttpUtils getInstance(Context context) {
        // One instance for the process, created on the first call; the Context argument is not
        // kept.
        if (instance == null) {
            instance = new OkDirectoryHttpUtils();
        }
        return instance;
    }

    public static UploadRequestBuilder upload() {
        return new UploadRequestBuilder();
    }

    public void execute(final UploadRequestBuilder.Request request, final DirectoryHttpCallBack callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                // Any exception, from sending or from JSON parsing, is caught, so exactly one of
                // reply and ex is non-null when the callback runs.
                try {
                    result = new JSONObject(new String(request.send(), "UTF-8"));
                } catch (Exception e) {
                    error = e;
                }
                final Object reply = result;
                final Exception ex = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliver(reply, ex);
                    }
                });
            }
        });
    }
}
