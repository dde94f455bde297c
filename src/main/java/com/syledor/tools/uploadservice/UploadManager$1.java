package com.syledor.tools.uploadservice;

import com.tapatalk.adkgamerscom.R;
import com.syledor.tools.progress.ProgressCallback;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.io.ByteArrayOutputStream;

import rx.Subscriber;

/**
 * Subscriber that uploads each emitted buffer as raw bytes under the manager's current upload
 * index.
 */
final class UploadManager$1 extends Subscriber {
    final UploadListener callback;
    final UploadFeature feature;
    final ProgressCallback progressCallback;
    final UploadManager manager;

    UploadManager$1(UploadManager manager, UploadListener callback, UploadFeature feature, ProgressCallback progressCallback) {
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
        callback.onFailed(FailType.DEFAULT, manager.context.getString(R.string.NewPostAdapter_upload_fail));
    }

    @Override
    public final void onNext(Object o) {
        // Assumes every emitted item is a ByteArrayOutputStream or null.
        ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) o;
        if (byteArrayOutputStream != null) {
            feature.uploadBytes(byteArrayOutputStream.toByteArray(), Integer.valueOf(manager.uploadIndex));
            progressCallback.onUploadStarted();
        }
        // The index is recorded and advanced even for a null item, so each emission still uses up
        // exactly one id.
        manager.uploadIds.add(manager.uploadIndex);
        manager.uploadIndex += 1;
    }
}
