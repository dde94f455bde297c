package com.syledor.tapatalkpro.ics.forumcontainer;

import org.json.JSONObject;

import java.util.List;

/**
 * A topic list that a TopicImageHelper serves: told when loading ends and given the image reply.
 */
public interface ItemCallback extends TopicImageObserver {

    void onComplete();

    void onJsonLoaded(JSONObject jsonObject);

    /**
     * Empty by default, so image lists are ignored unless overridden.
     */
    @Override
    default void updateImages(List<TopicImage> list) {
    }
}
