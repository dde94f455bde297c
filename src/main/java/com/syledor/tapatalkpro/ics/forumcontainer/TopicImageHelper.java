/*
 * Fetches a forum's topic pictures from the directory and hands them to an observer as TopicImage
 * pairs of topic id and image URL. load() sends the request and parses the reply in its callback,
 * while updateTopic applies an images reply already received to a single Topic.
 */
package com.syledor.tapatalkpro.ics.forumcontainer;

import android.app.Activity;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the directory for the pictures of a forum's topics (/api/topic/images).
 */
public class TopicImageHelper {

    private final Activity activity;
    private TopicImageObserver observer;

    public TopicImageHelper(Activity activity, TopicImageObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    public void load(String forumId, ArrayList<String> topicIds) {
        // Topic ids are joined with commas; for example, ids 11 and 12 give &tids=11,12.
        String url = UrlBuilder.buildDirectoryUrl(activity, "/api/topic/images") + "&fid=" + forumId + "&tids=" + TextUtils.join(",", topicIds);
        new HttpRequest(activity).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                // A failed reply, or one without data, is dropped and the observer hears nothing.
                if (reply == null || !reply.isSuccess() || reply.getData() == null) {
                    return;
                }
                List<TopicImage> images = new ArrayList<>();
                JSONArray list = reply.getData().optJSONArray("images");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject image = list.optJSONObject(i);
                    images.add(new TopicImage(image.optString("tid"), image.optString("image")));
                }
                // The observer is called even when the images array is missing, and then gets an
                // empty list.
                observer.updateImages(images);
            }
        });
    }

    /** Gives the topic its picture from an images reply ({images: [{tid, image}]}). */
    public void updateTopic(JSONObject json, Topic topic) {
        JSONArray list = json.optJSONArray("images");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Every matching entry is applied, so when tids repeat the last one wins; with no
            // match, the topic's picture stays as it was.
            if (list.optJSONObject(i).optString("tid").equals(topic.getId())) {
                topic.setTopicImgUrl(list.optJSONObject(i).optString("image"));
            }
        }
    }
}
