/*
 * Sends one attachment to the forum's upload.php, with the session cookie as a header and the
 * method, type and optional group and conversation ids as fields. handleResult turns the forum's
 * reply map into callback.onSuccess with the attachment and group ids, or into callback.onFailed
 * with a message.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser2;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads an attachment to the forum itself (upload_attach), for a message or conversation of the
 * type the user names; the forum answers with the attachment id and the group it joins.
 */
final class ForumFileUploadFeature extends UploadFeature {

    ForumFileUploadFeature(Context context, ForumStatus forumStatus, ForumUser2 bean) {
        super(context, forumStatus, bean);
    }

    @Override
    final void handleResult(Object result) {
        // A reply that is not a Map becomes an empty one, so every lookup gives null and the
        // failure branch runs.
        Map reply = result instanceof Map ? (Map) result : new HashMap();
        String attachmentId = text(reply.get("attachment_id"));
        // Success needs result to be Boolean.TRUE itself (the string "true" fails) and a non-empty
        // attachment id; group_id may still be null.
        if (Boolean.TRUE.equals(reply.get("result")) && !isEmpty(attachmentId)) {
            callback.onSuccess(attachmentId, text(reply.get("group_id")), null, null);
        } else {
            // The forum's result_text wins; when it is null or empty, failMessage is reported
            // instead.
            String message = text(reply.get("result_text"));
            callback.onFailed(FailType.DEFAULT, isEmpty(message) ? failMessage : message);
        }
    }

    private static String text(Object value) {
        // Byte arrays are decoded with the platform's default charset; other values go through
        // String.valueOf, e.g. an Integer 42 gives "42".
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value == null ? null : String.valueOf(value);
    }

    @Override
    final boolean isLoginRequired() {
        return true;
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", getCookieString());
        return headers;
    }

    @Override
    final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method_name", "upload_attach");
        params.put("type", getUserBean().getType());
        // group_id and conv_id are sent only when non-empty, so an absent id is left out rather
        // than sent as an empty field.
        if (!isEmpty(getUserBean().getGroupId())) {
            params.put("group_id", getUserBean().getGroupId());
        }
        if (!isEmpty(getUserBean().getConversationId())) {
            params.put("conv_id", getUserBean().getConversationId());
        }
        return params;
    }

    @Override
    final String getUploadUrl() {
        // Swaps mobiquo.php for upload.php in the forum's endpoint address; every occurrence in
        // the address is replaced.
        return TapatalkEngine.mobiquoUrl(getForumStatus().getUrl()).replace("mobiquo.php", "upload.php");
    }

    @Override
    final String getFieldName() {
        return "attachment[]";
    }

    @Override
    final String getFileName() {
        String fileName = getUserBean().getFileName();
        return isEmpty(fileName) ? "attachment" + System.currentTimeMillis() : fileName;
    }

    @Override
    final UploadTo getUploadTo() {
        return UploadTo.FORUM_FILE;
    }
}
