package com.syledor.tapatalkpro.cache;

import com.google.android.gms.ads.AdSize;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad unit of a forum's ad setup as the directory gives it: the network (type), its unit id
 * (body) and the size ("small" for a banner strip, else a rectangle).
 */
public class TkForumAd implements Serializable {
    private String type;
    private String body;
    private String size;

    public static TkForumAd fromJson(JSONObject json) {
        TkForumAd ad = new TkForumAd();
        // optString gives "" for a missing key, so none of these fields is ever null after
        // parsing.
        ad.type = json.optString("type");
        ad.body = json.optString("body");
        ad.size = json.optString("size");
        return ad;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type).put("body", body).put("size", size);
        } catch (Exception e) {
        }
        return json;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getSize() {
        return size;
    }

    /** The banner size in dp: 320×50 for a small ad, else 300×250. */
    public AdSize newAdSize() {
        // Any size but "small", including "" when the key was absent, gets the rectangle.
        return "small".equals(size) ? new AdSize(320, 50) : new AdSize(300, 250);
    }
}
