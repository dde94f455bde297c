/*
 * Uploads one picked file per call. upload() chooses how the bytes will be sent, then reads the
 * whole uri into memory on an io thread and hands the buffer to UploadSubscriber on the main
 * thread. The subscriber passes the bytes to the chosen feature, tagged with the static
 * uploadIndex. It then tells the listener that id through UploadProgress, records it in uploadIds
 * and advances the index. Because the index is static and is read and advanced only on the main
 * thread, ids keep growing across every manager in the process.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tools.progress.ProgressCallback;
import com.tapatalk.adkgamerscom.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a picked file: read off the main thread, then sent as an avatar (no forum), as a forum
 * attachment (the user names its type, e.g. "pm") or as an image to the image host. Each upload
 * gets an id, unique in the process, that its listener's progress and the caller's tiles use.
 */
public final class UploadManager {

    /** Why an upload failed. */
    public enum FailType {
        DEFAULT, FILE_NOT_EXIST, ADULT_CONTENT
    }

    /** The id the next upload gets. */
    static int uploadIndex;

    final Context context;
    private final ForumStatus forumStatus;
    /** The ids of the uploads this manager started. */
    final List<Integer> uploadIds = new ArrayList<>();

    public UploadManager(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void upload(ForumUser2 forumUser, Uri uri, UploadListener listener) {
        UploadFeature feature;
        // No forum means an avatar upload, whatever the user's type. With a forum, a non-empty
        // type picks a forum attachment, and an empty or null one the image host. forumUser must
        // be non-null whenever forumStatus is.
        if (forumStatus == null) {
            feature = new AvatarUploadFeature(context, null, forumUser);
        } else if (forumUser.getType() != null && forumUser.getType().length() > 0) {
            feature = new ForumFileUploadFeature(context, forumStatus, forumUser);
        } else {
            feature = new ImageUploadFeature(context, forumStatus, forumUser);
        }
        feature.setCallback(listener);
        // The read runs on the io scheduler and the result is observed on the main thread, so the
        // feature and the listener are called from the UI thread.
        Observable.fromCallable(new FileReader(context, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadSubscriber(this, listener, feature, new UploadProgress(listener)));
    }

    /** Reads the whole file at a uri; a uri that cannot be opened gives null. */
    private static final class FileReader implements Callable<ByteArrayOutputStream> {
        private final Context context;
        private final Uri uri;

        FileReader(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public ByteArrayOutputStream call() throws Exception {
            // A null uri, or a stream the resolver can't open, emits null, which the subscriber
            // skips. A read error instead becomes onError.
            if (uri == null) {
                return null;
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The whole file is held in memory before anything is sent.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return out;
        }
    }

    /** Tells the listener the id of its upload once it is sent off, then its progress. */
    private static final class UploadProgress extends ProgressCallback {
        private final UploadListener listener;
        private int uploadId;

        UploadProgress(UploadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onUploadStarted() {
            // Reads the shared index at call time. onNext calls this before advancing the index,
            // so it equals the id just passed to uploadBytes.
            uploadId = uploadIndex;
            listen(uploadId);
            listener.onUploadStarted(uploadId);
        }

        @Override
        public void onProgress(float progress) {
            listener.onProgress(uploadId, progress);
        }
    }

    /**
     * Subscriber that uploads each emitted buffer as raw bytes under the manager's current upload
     * index.
     */
    static final class UploadSubscriber extends Subscriber {
        final UploadListener callback;
        final UploadFeature feature;
        final ProgressCallback progressCallback;
        final UploadManager manager;

        UploadSubscriber(UploadManager manager, UploadListener callback, UploadFeature feature, ProgressCallback progressCallback) {
            super();
            this.manager = manager;
            this.callback = callback;
            this.feature = feature;
            this.progressCallback = progressCallback;
        }

        @Override
        public final void onCompleted() {

        }

        @Override
        public final void onError(Throwable e) {
            // Any error, such as a failed read, reports the generic failure type with the app's
            // upload-failed message.
            callback.onFailed(FailType.DEFAULT, manager.context.getString(R.string.NewPostAdapter_upload_fail));
        }

        @Override
        public final void onNext(Object o) {
            // Assumes every emitted item is a ByteArrayOutputStream or null.
            ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) o;
            if (byteArrayOutputStream != null) {
                // Example: the first upload in a process sends id 0, the listener hears
                // onUploadStarted(0), uploadIds becomes [0] and the index moves to 1.
                feature.uploadBytes(byteArrayOutputStream.toByteArray(), Integer.valueOf(manager.uploadIndex));
                progressCallback.onUploadStarted();
            }
            // The index is recorded and advanced even for a null item, so each emission still uses up
            // exactly one id.
            manager.uploadIds.add(manager.uploadIndex);
            manager.uploadIndex += 1;
        }
    }
}
