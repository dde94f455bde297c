/*
 * Sets up the shared upload flow for general images in posts and chats. Its params add the user
 * bean's non-empty forum, topic, room and message fields to the common params. Its URL comes from
 * the forum's rebranding config when that is set, and the part name depends on that URL. A reply
 * is turned into an UploadResult and passed to onSuccess only if it carries an id; the thumbnail
 * URL is first normalized to end with width and height query parameters.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传一般图片
 */
final class ImageUploadFeature extends UploadFeature {

    ImageUploadFeature(Context context, ForumStatus forumStatus, ForumUser2 bean) {
        super(context, forumStatus, bean);
    }

    @Override
    final void handleResult(Object result) {
        NetworkResponse response = NetworkResponse.parse(result);
        if (response != null && response.isSuccess() && response.getData() != null) {
            UploadResult resultBean = new UploadResult();
            ResponseParser responseParser = new ResponseParser(response.getData());
            // Always 1 here, because this branch is only reached after isSuccess returned true.
            resultBean.setStatus(response.isSuccess() ? 1 : 0);
            resultBean.setMessage(response.getMessage());
            resultBean.setId(responseParser.optString("id", ""));
            resultBean.setUrl(responseParser.optString("url", ""));
            resultBean.setDynamoImageId(responseParser.optString("dynamo_image_id", ""));
            resultBean.setDynamoVideoId(responseParser.optString("dynamo_video_id", ""));
            resultBean.setThumbnailUrl(responseParser.optString("thumbnail_url", ""));
            String thumbUrl = responseParser.optString("thumb_url", "");
            // matches tests the whole string, so it passes only when the URL ends in
            // ?w=<digits>&h=<digits>; a URL with more text after that pair gets the sizes appended
            // again.
            if (thumbUrl.matches(".*\\?w=\\d+&h=\\d+")) {
                resultBean.setThumbUrl(thumbUrl);
            } else {
                // Example: thumb_url "x.jpg" with thumb_width 200 and thumb_height 150 becomes
                // "x.jpg?w=200&h=150". Missing sizes give w=0&h=0, and an empty thumb_url yields
                // just "?w=0&h=0".
                resultBean.setThumbUrl(thumbUrl + "?w=" + responseParser.optInteger("thumb_width", Integer.valueOf(0)).intValue() + "&h=" + responseParser.optInteger("thumb_height", Integer.valueOf(0)).intValue());
            }
            // Success requires a non-empty id; the other fields may be empty strings.
            if (isEmpty(resultBean.getId())) {
                callback.onFailed(FailType.DEFAULT, failMessage);
            } else {
                callback.onSuccess(null, null, resultBean, null);
            }
        } else if (response != null) {
            // Error code 112 is reported as ADULT_CONTENT with a localized tip in place of the
            // server message.
            if (response.getErrorCode() == 112) {
                callback.onFailed(FailType.ADULT_CONTENT, getContext().getString(R.string.uploading_censorship_image_tip));
            } else {
                String message = response.getMessage();
                callback.onFailed(FailType.DEFAULT, isEmpty(message) ? failMessage : message);
            }
        } else {
            callback.onFailed(FailType.DEFAULT, failMessage);
        }
    }

    @Override
    final boolean isLoginRequired() {
        // Returning true makes the base class drop the upload when there is no forum status.
        return true;
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Uses the forum's cookie, or an empty string when there is no status or cookie.
        headers.put("Cookie", getCookieString());
        return headers;
    }

    @Override
    final Map<String, String> getParams() {
        ForumUser2 userBean = getUserBean();
        String fid = userBean.getFid();
        String uid = userBean.getUid();
        String tid = userBean.getTid();
        String topicTitle = userBean.getTopicTitle();
        String forumUsername = userBean.getForumUsername();
        String roomId = userBean.getRoomId();
        String roomType = userBean.getRoomType();
        String messageId = userBean.getMessageId();

        // Starts from a new map built from the common params, so the keys added below do not
        // change the shared config map.
        HashMap<String, String> params = getExtraParams();
        // Each field is added only when it is non-null and non-empty, so absent values are left
        // out rather than sent blank.
        if (!isEmpty(fid)) {
            params.put("fid", fid);
        }
        if (!isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!isEmpty(tid)) {
            params.put("tid", tid);
        }
        if (!isEmpty(topicTitle)) {
            params.put("topic_title", topicTitle);
        }
        if (!isEmpty(forumUsername)) {
            params.put("forum_username", forumUsername);
        }
        if (!isEmpty(roomId)) {
            params.put("room_id", roomId);
        }
        if (!isEmpty(roomType)) {
            params.put("room_type", roomType);
        }
        if (!isEmpty(messageId)) {
            params.put("message_id", messageId);
        }
        return params;
    }

    @Override
    final String getUploadUrl() {
        String url = null;
        StringUtils.getForumImageUploadUrl();
        // When the rebranding config is absent, or its CDN value is empty, the built-in forum
        // image endpoint is used.
        if (getForumStatus().getRebrandingConfig() != null) {
            url = getForumStatus().getRebrandingConfig().getForumImageCdn();
        }
        return isEmpty(url) ? "https://apis.forumhub.example/api/forum_image/upload" : url;
    }

    @Override
    final String getFieldName() {
        StringUtils.getChatImageUploadUrl();
        // The built-in forum and chat image endpoints get the part name "image"; any other URL,
        // such as a rebranding CDN, gets "file". The match ignores case.
        return "https://apis.forumhub.example/api/forum_image/upload".equalsIgnoreCase(getUploadUrl()) || "https://apis.forumhub.example/api/chat_image/upload".equalsIgnoreCase(getUploadUrl()) ? "image" : "file";
    }

    @Override
    final String getFileName() {
        // Only an exact "image/gif" mime type gives a .gif name; anything else, including null, is
        // named .jpg.
        return "image/gif".equals(getUserBean().getMimeType()) ? "uploadfromforumhub.gif" : "uploadfromforumhub.jpg";
    }

    @Override
    final UploadTo getUploadTo() {
        // This destination sends the upload through the directory HTTP client in the base class.
        return UploadTo.TAPATALK_IMAGE;
    }
}
