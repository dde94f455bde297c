/*
 * Sets up the shared upload flow for avatar images. It supplies fixed identifier headers, only the
 * common request params, the part name "avatar" and a file name. It also turns the server reply
 * into a listener call. Success needs a non-empty "avatar" string in the response data, which goes
 * to onSuccess as its fourth argument; every other outcome ends in onFailed.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传头像
 */
final class AvatarUploadFeature extends UploadFeature {

    AvatarUploadFeature(Context context, ForumStatus forumStatus, ForumUser2 bean) {
        super(context, forumStatus, bean);
    }

    @Override
    final void handleResult(Object result) {
        NetworkResponse response = NetworkResponse.parse(result);
        if (response != null && response.isSuccess() && response.getData() != null) {
            ResponseParser responseParser = new ResponseParser(response.getData());
            String avatar_url = responseParser.optString("avatar", "");
            // A successful response whose data lacks "avatar" still fails, and reports the
            // server's own message as the text.
            if (isEmpty(avatar_url)) {
                callback.onFailed(FailType.DEFAULT, response.getMessage());
            } else {
                callback.onSuccess(null, null, null, avatar_url);
            }
        } else if (response != null) {
            // Error code 112 is reported as ADULT_CONTENT with a localized tip in place of the
            // server message.
            if (response.getErrorCode() == 112) {
                callback.onFailed(FailType.ADULT_CONTENT, getContext().getString(R.string.uploading_censorship_image_tip));
            } else {
                String message = response.getMessage();
                // An empty server message falls back to the generic failure text set by the base
                // class.
                callback.onFailed(FailType.DEFAULT, isEmpty(message) ? failMessage : message);
            }
        } else {
            callback.onFailed(FailType.DEFAULT, failMessage);
        }
    }

    @Override
    final boolean isLoginRequired() {
        // Returning false lets the base class send the upload even when there is no forum status.
        return false;
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("mobiquoid", "3");
        headers.put("Mobiquo_id", "3");
        return headers;
    }

    @Override
    final Map<String, String> getParams() {
        return getExtraParams();
    }

    @Override
    final String getUploadUrl() {
        // Returns an empty URL when there is no context.
        return getContext() == null ? "" : "https://apis.forumhub.example/api/user/avatar/upload";
    }

    @Override
    final String getFieldName() {
        return "avatar";
    }

    @Override
    final String getFileName() {
        String fileName = getUserBean().getFileName();
        // With no name on the user bean, the name is "avatar" followed by the current time in
        // milliseconds, so repeated uploads get distinct names.
        return fileName == null ? "avatar" + System.currentTimeMillis() : fileName;
    }

    @Override
    final UploadTo getUploadTo() {
        return UploadTo.TAPATALK_AVATAR;
    }
}
