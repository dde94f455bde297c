/*
 * Base for each kind of upload. Subclasses supply the URL, headers, params, part name, file name,
 * destination and result parsing; this class checks the input, builds a multipart request and
 * sends it. Each of the three entry points calls onStart on the listener and rejects missing or
 * empty input with FILE_NOT_EXIST. Each then hands off to one private method, which picks the
 * directory client or the forum's client based on the destination. A non-null response goes to the
 * subclass's handleResult, and a null one becomes a DEFAULT failure.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tools.net.okhttp.DirectoryHttpCallBack;
import com.syledor.tools.net.okhttp.ForumHttpCallback;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.net.okhttp.OkHttpClientFactory;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.tapatalk.adkgamerscom.R;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传特性、功能
 */

abstract class UploadFeature {
    private Context context;
    private ForumStatus forumStatus;
    private ForumUser2 forumUser;
    /**
     * Starts as a DefaultUploadListener, so the listener calls still have a target before
     * setCallback is used.
     */
    protected UploadListener callback;
    /**
     * Generic failure text, loaded once from resources; subclasses use it when the server gives no
     * message. The context must be non-null, because the constructor reads resources from it.
     */
    protected String failMessage;

    UploadFeature(Context context, ForumStatus forumStatus, ForumUser2 bean) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.forumUser = bean;
        callback = new DefaultUploadListener();
        failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }

    final void setCallback(UploadListener callback) {
        // A null argument is ignored and the current listener is kept.
        if (callback != null) {
            this.callback = callback;
        }
    }

    final void uploadFile(String fileName, Integer uniqueId) {
        UploadTo uploadTo = getUploadTo();
        // onStart is called before the input is checked, so bad input produces onStart followed by
        // onFailed.
        callback.onStart();
        File file = fileName == null ? null : new File(fileName);
        // A null name, or a path where no file exists, fails with FILE_NOT_EXIST.
        if (file == null || !file.exists()) {
            callback.onFailed(FailType.FILE_NOT_EXIST, failMessage);
            return;
        }
        uploadTo(uploadTo, file, uniqueId);
    }

    final void uploadStream(InputStream is, Integer uniqueId) {
        UploadTo uploadTo = getUploadTo();
        callback.onStart();
        try {
            // A null stream, or one whose available() reports zero bytes, is rejected.
            if (is == null || is.available() == 0) {
                callback.onFailed(FailType.FILE_NOT_EXIST, failMessage);
                return;
            }
        } catch (IOException e) {
            callback.onFailed(FailType.FILE_NOT_EXIST, failMessage);
        }
        uploadTo(uploadTo, is, uniqueId);
    }

    final void uploadBytes(byte[] imageData, Integer uniqueId) {
        UploadTo uploadTo = getUploadTo();
        callback.onStart();
        if (imageData == null || imageData.length == 0) {
            callback.onFailed(FailType.FILE_NOT_EXIST, failMessage);
            return;
        }
        uploadTo(uploadTo, imageData, uniqueId);
    }

    abstract void handleResult(Object result);

    abstract boolean isLoginRequired();

    abstract Map<String, String> getHeaders();

    abstract Map<String, String> getParams();

    abstract String getUploadUrl();

    abstract String getFieldName();

    abstract String getFileName();

    abstract UploadTo getUploadTo();

    /**
     * stream is a File, an InputStream or a byte array; any other type adds no file part.
     */
    private void uploadTo(UploadTo uploadTo, Object stream, Integer uniqueId) {
        // The upload stops only when there is no forum status and the subclass requires login;
        // this return makes no further listener call.
        if (forumStatus == null && isLoginRequired()) {// 未登录不可上传
            return;
        }
        // The three directory destinations use the directory client, while FORUM_FILE and
        // FORUM_AVATAR use the forum's client; any other destination sends nothing.
        if (uploadTo == UploadTo.TAPATALK_FILE || uploadTo == UploadTo.TAPATALK_IMAGE || uploadTo == UploadTo.TAPATALK_AVATAR) {
            OkDirectoryHttpUtils dHttpUtils = OkDirectoryHttpUtils.getInstance(context);
            UploadRequestBuilder builder = OkDirectoryHttpUtils.upload().url(getUploadUrl()).uploadId(uniqueId).headers(getHeaders()).params(getParams()).boundary("*****mgd*****");
            if (stream instanceof File) {
                builder.addFile(getFieldName(), getFileName(), (File) stream);
            } else if (stream instanceof InputStream) {
                builder.addFile(getFieldName(), getFileName(), (InputStream) stream);
            } else if (stream instanceof byte[]) {
                builder.addFile(getFieldName(), getFileName(), (byte[]) stream);
            }
            // The write, read and connect timeouts are each 3 * 60 * 1000 = 180,000 ms, or three
            // minutes.
            builder.build().writeTimeOut(3 * 60 * 1000L).readTimeOut(3 * 60 * 1000L).connTimeOut(3 * 60 * 1000L).execute(dHttpUtils, new DirectoryHttpCallBack() {

                @Override
                protected final void onDirectoryCallback(Object object, Exception ex) {
                    // The exception argument is not examined; only a null response object counts
                    // as a failure.
                    if (object != null) {
                        handleResult(object);
                    } else {
                        callback.onFailed(FailType.DEFAULT, failMessage);
                    }
                }
            });
        } else if (uploadTo == UploadTo.FORUM_FILE || uploadTo == UploadTo.FORUM_AVATAR) {
            // This branch reads forumStatus.tapatalkForum, so it needs a forum status even when
            // the subclass does not require login.
            OkForumHttpUtils fHttpUtils = OkHttpClientFactory.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum);
            UploadRequestBuilder builder = OkForumHttpUtils.upload().url(getUploadUrl()).uploadId(uniqueId).headers(getHeaders()).params(getParams()).boundary("*****mgd*****");
            if (stream instanceof File) {
                builder.addFile(getFieldName(), getFileName(), (File) stream);
            } else if (stream instanceof InputStream) {
                builder.addFile(getFieldName(), getFileName(), (InputStream) stream);
            } else if (stream instanceof byte[]) {
                builder.addFile(getFieldName(), getFileName(), (byte[]) stream);
            }
            builder.build().writeTimeOut(3 * 60 * 1000L).readTimeOut(3 * 60 * 1000L).connTimeOut(3 * 60 * 1000L).execute(fHttpUtils, new ForumHttpCallback() {
                @Override
                protected final void onForumCallback(Object object, Exception ex) {
                    if (object != null) {
                        handleResult(object);
                    } else {
                        callback.onFailed(FailType.DEFAULT, failMessage);
                    }
                }
            });
        }
    }

    protected static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    protected final String getCookieString() {
        String cookie = null;
        if (forumStatus != null) {
            cookie = forumStatus.getCookie();
        }
        // Never returns null: a missing status or cookie yields an empty string.
        return cookie == null ? "" : cookie;
    }

    protected final HashMap<String, String> getExtraParams() {
        Map<String, Object> originHashMap = HttpClientFactory.getInstance(context).getConfig().getCommonParams();
        HashMap<String, String> resultHashMap = new HashMap<String, String>();
        if (originHashMap != null) {
            for (Map.Entry<String, Object> entry : originHashMap.entrySet()) {
                try {
                    // Each value is turned into a string; if that throws, as for a null value, the
                    // exception is caught and that key is skipped while the other keys are kept.
                    resultHashMap.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return resultHashMap;
    }

    protected final Context getContext() {
        return context;
    }

    protected final ForumStatus getForumStatus() {
        return forumStatus;
    }

    protected final ForumUser2 getUserBean() {
        return forumUser;
    }

}
