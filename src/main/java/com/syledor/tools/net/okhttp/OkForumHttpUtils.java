/*
 * Follows the same path as the directory uploads but decodes the reply as an XML-RPC
 * methodResponse, on the directory utils' shared pool and through their main-thread Handler.
 */
package com.syledor.tools.net.okhttp;

import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.uploadservice.UploadRequestBuilder;

/**
 * Sends uploads to a forum's API; the reply is its XML-RPC result.
 */
public final class OkForumHttpUtils {

    OkForumHttpUtils() {
    }

    public static UploadRequestBuilder upload() {
        return new UploadRequestBuilder();
    }

    public void execute(final UploadRequestBuilder.Request request, final ForumHttpCallback callback) {
        OkDirectoryHttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    // A forum fault reaches the callback as an IOException carrying the
                    // faultString, and a malformed reply as the parser's exception; either way the
                    // result is null.
                    result = TapatalkEngine.parseReply(request.send());
                } catch (Exception e) {
                    error = e;
                }
                final Object reply = result;
                final Exception ex = error;
                OkDirectoryHttpUtils.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliver(reply, ex);
                    }
                });
            }
        });
    }
}
