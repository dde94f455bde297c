package com.syledor.tools.upload;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.net.HttpClientFactory;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.okhttp.DirectoryHttpCallBack;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one photo (a file uri) to the chat's image service; type 0 is a room's logo.
 */
public class ProgressCallback {
    /** Gets the uploaded photo's address, or null when the upload failed. */
    public interface UploadListener {
        void onUploaded(String url);
    }

    private final Context context;
    private final Uri uri;
    /**
     * 0 until setType is called, so a room's logo by default.
     */
    private int type;

    public ProgressCallback(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Sends the photo with the room id; the listener is told on the main thread. */
    public void upload(String roomId, final UploadListener listener) {
        // The uri's path is read as a file path, so this needs a file uri.
        File file = new File(uri.getPath());
        Map<String, String> params = new HashMap<>();
        // The common params become strings first; room_id and type are put after them, so they win
        // over the same keys.
        for (Map.Entry<String, Object> entry : HttpClientFactory.getInstance(context).getConfig().getCommonParams().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("room_id", roomId);
        params.put("type", String.valueOf(type));
        // The multipart parts are separated by this fixed boundary.
        OkDirectoryHttpUtils.upload().url(StringUtils.getChatImageUploadUrl()).params(params).boundary("*****mgd*****")
                .addFile("image", file.getName(), file).build()
                .execute(OkDirectoryHttpUtils.getInstance(context), new DirectoryHttpCallBack() {
                    @Override
                    protected void onDirectoryCallback(Object object, Exception ex) {
                        // On failure the object is null and the exception is not looked at; the
                        // listener gets null.
                        NetworkResponse response = object != null ? NetworkResponse.parse(object) : null;
                        boolean ok = response != null && response.isSuccess() && response.getData() != null;
                        // optString gives null when the data has no url.
                        listener.onUploaded(ok ? response.getData().optString("url", null) : null);
                    }
                });
    }
}
