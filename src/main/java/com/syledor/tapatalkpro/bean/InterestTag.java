package com.syledor.tapatalkpro.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An interest tag of the directory: its key, the text shown, an image and its child tags.
 */
public class InterestTag implements Serializable, FavItem {

    private static final long serialVersionUID = 1L;

    private int id;
    private String tag;
    private String tagDisplay;
    private String imgUrl;
    /**
     * Defaults to true, both for tags built from a key alone and for JSON without show_in_feed.
     */
    private boolean isShowInFeed = true;
    private ArrayList<InterestTag> childTags = new ArrayList<InterestTag>();

    /** Reads a tag of the directory's JSON: id, tag, display, image, children. */
    public static InterestTag getTag(JSONObject json) {
        if (json == null) {
            return null;
        }
        InterestTag interestTag = new InterestTag();
        interestTag.id = json.optInt("id");
        interestTag.tag = json.optString("tag", "");
        // A missing display falls back to the key, so a parsed tag's display is never null. With
        // no tag key, both are empty.
        interestTag.tagDisplay = json.optString("display", interestTag.tag);
        interestTag.imgUrl = json.optString("image", "");
        interestTag.isShowInFeed = json.optBoolean("show_in_feed", true);
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                // Children parse recursively, and null entries are skipped, so childTags holds
                // only parsed tags in JSON order.
                InterestTag child = getTag(children.optJSONObject(i));
                if (child != null) {
                    interestTag.childTags.add(child);
                }
            }
        }
        return interestTag;
    }

    /** A tag known only by its key; it shows as its key. */
    public static InterestTag getTag(String tag) {
        // The id stays 0 and imgUrl stays null here, whereas a JSON tag with no image gets an
        // empty imgUrl.
        InterestTag interestTag = new InterestTag();
        interestTag.tag = tag;
        interestTag.tagDisplay = tag;
        return interestTag;
    }

    /** The user's own tag with this key when the user follows it, else a tag of the key alone. */
    public static InterestTag getTag(Context context, String tag) {
        InterestTag followed = ProfileDataLoader.getInterestTag(context, tag);
        return followed == null ? getTag(tag) : followed;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<InterestTag> getChildTags() {
        return childTags;
    }

    /** The key of the tag's place in the ordered list of followed items. */
    @Override
    public String getOrderKey() {
        // The "tag|" prefix marks the key as a tag's key, e.g. "tag|music".
        return "tag|" + tag;
    }

    /** Tags are the same tag when their keys are. */
    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null key into "null", so two tags with no key compare equal
        // instead of throwing.
        return o instanceof InterestTag && String.valueOf(tag).equals(String.valueOf(((InterestTag) o).tag));
    }

    @Override
    public int hashCode() {
        // This hashes the same String.valueOf(tag) that equals compares, so equal tags always
        // share a hash.
        return String.valueOf(tag).hashCode();
    }

    /** A list of tags passed whole in an intent extra. */
    public static class Wrapper implements Serializable {
        private static final long serialVersionUID = 1L;
        private final ArrayList<InterestTag> tags;

        public Wrapper(ArrayList<InterestTag> tags) {
            this.tags = tags;
        }

        public ArrayList<InterestTag> getTags() {
            return tags;
        }
    }

    public boolean isShowInFeed() {
        return isShowInFeed;
    }

    public void setIsShowInFeed(boolean isShowInFeed) {
        this.isShowInFeed = isShowInFeed;
    }
}
