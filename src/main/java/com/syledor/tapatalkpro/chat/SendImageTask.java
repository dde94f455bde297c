/*
 * Sends a picked image as a chat message in two steps: a multipart upload of the file to the chat
 * image upload address, then a send through the chat core once the message text holds the returned
 * addresses. The upload carries the HTTP client's common parameters plus the room id. Every
 * failure path, an unreadable or unsuccessful reply or a rejected send, goes through fail, so the
 * uploader's callback hears of the outcome either way.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.ResponseParser;
import com.syledor.tools.net.okhttp.DirectoryHttpCallBack;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the image of a chat image message to the chat's image service, then sends the message
 * with the image's address and its thumbnail ("url,thumb?w=&h="); a failed upload marks it failed.
 */
final class SendImageTask {
    private final ChatPhotoUploader uploader;
    private final BMessage message;
    private final String imagePath;

    SendImageTask(ChatPhotoUploader uploader, BMessage message, String imagePath) {
        this.uploader = uploader;
        this.message = message;
        this.imagePath = imagePath;
    }

    void execute(String... unused) {
        File file = new File(imagePath.startsWith("file://") ? imagePath.substring("file://".length()) : imagePath);
        Map<String, String> params = new HashMap<>();
        // Common parameters are copied as strings for the form; room_id is put after them, so it
        // replaces any common entry with the same key.
        for (Map.Entry<String, Object> entry : HttpClientFactory.getInstance(uploader.activity).getConfig().getCommonParams().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("room_id", uploader.thread.getEntityID());
        OkDirectoryHttpUtils.upload().url(StringUtils.getChatImageUploadUrl()).params(params).boundary("*****mgd*****")
                .addFile("image", file.getName(), file).build()
                .execute(OkDirectoryHttpUtils.getInstance(uploader.activity), new DirectoryHttpCallBack() {
                    @Override
                    protected void onDirectoryCallback(Object object, Exception ex) {
                        // A null reply object, a reply that parses to null, an unsuccessful reply,
                        // or one with no data all count as a failed upload.
                        NetworkResponse response = object != null ? NetworkResponse.parse(object) : null;
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            fail();
                            return;
                        }
                        ResponseParser data = new ResponseParser(response.getData());
                        // The thumbnail address carries its size as query parameters, missing
                        // values becoming 0: thumb_url "t", width 120 and height 80 give
                        // "t?w=120&h=80".
                        String thumb = data.optString("thumb_url", "") + "?w=" + data.optInteger("thumb_width", 0)
                                + "&h=" + data.optInteger("thumb_height", 0);
                        // The text holds the full image address and the thumbnail address joined
                        // by a comma, and the thumbnail is also stored on its own before DaoCore.c
                        // is called.
                        message.setText(data.optString("url", "") + "," + thumb);
                        message.setImageThumbnail(thumb);
                        DaoCore.c(message);
                        // When the chat core's promise is done, the callback gets the message; a
                        // rejection goes to fail instead.
                        uploader.chatManager.getChatCore().b(message).then(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                uploader.callback.onResult(message);
                            }
                        }, new FailCallback() {
                            @Override
                            public void onFail(Object result) {
                                fail();
                            }
                        });
                    }
                });
    }

    /**
     * Marks the message with delivered state 2, passes it to DaoCore.c, then hands it to the
     * uploader's callback.
     */
    private void fail() {
        message.setDelivered(2);
        DaoCore.c(message);
        uploader.callback.onResult(message);
    }
}
