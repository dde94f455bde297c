package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the directory's detail of each tag of a list (tag/detail) and puts the full tag (image,
 * child tags) in its place; a tag the directory has no detail for stays as it was.
 */
public class TagDetailAction {

    public interface Callback {
        /** Every tag's detail came back (or failed). */
        void onLoaded();
    }

    private final Activity activity;

    public TagDetailAction(Activity activity) {
        this.activity = activity;
    }

    public void load(final ArrayList<InterestTag> tags, final Callback callback) {
        if (tags == null || tags.isEmpty()) {
            callback.onLoaded();
            return;
        }
        // The count sits in an array so the anonymous callbacks can decrement it. onLoaded fires
        // once, when it reaches 0.
        final int[] waiting = {tags.size()};
        // Iterates over a copy because replies replace entries in tags.
        for (final InterestTag tag : new ArrayList<>(tags)) {
            String url = UrlBuilder.buildDirectoryUrl(activity, "/api/tag/detail") + "&tag=" + Uri.encode(tag.getTag())
                    + "&tag_id=" + tag.getId();
            new HttpRequest(activity).get(url, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                    InterestTag detail = data == null ? null : InterestTag.getTag(data.optJSONObject("tag"));
                    // Found with equals; -1 when the entry is no longer there, and then the list
                    // is left as it is.
                    int index = tags.indexOf(tag);
                    if (detail != null && index >= 0) {
                        tags.set(index, detail);
                    }
                    // Counted on failure too, so a failed reply doesn't hold back onLoaded.
                    if (--waiting[0] == 0) {
                        callback.onLoaded();
                    }
                }
            });
        }
    }
}
