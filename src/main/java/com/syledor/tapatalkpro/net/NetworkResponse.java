package com.syledor.tapatalkpro.net;

import com.syledor.tools.net.SafeParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directory reply {status, description | message, code, server, data}.
 */
public class NetworkResponse {

    private final JSONObject json;

    public NetworkResponse(JSONObject json) {
        this.json = json;
    }

    /** The reply in an HttpRequest result (a JSONObject or its text); null when there is none. */
    public static NetworkResponse parse(Object response) {
        if (response instanceof JSONObject) {
            return new NetworkResponse((JSONObject) response);
        }
        // Text that is not a JSON object gives null, the same as no reply at all.
        if (response instanceof String) {
            try {
                return new NetworkResponse(new JSONObject((String) response));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public boolean isSuccess() {
        // A missing or unreadable status counts as failure.
        return SafeParser.getBoolean(json.opt("status"), false);
    }

    /** The description, else the message; "" when the reply has neither. */
    public String getMessage() {
        // optString gives "" for a missing key, so an empty description falls back to the message.
        String description = json.optString("description");
        return description.length() > 0 ? description : json.optString("message");
    }

    public int getErrorCode() {
        // 0 when the code is missing or unreadable.
        return SafeParser.toInt(json.opt("code"), 0);
    }

    /** The server's detail on a failure. */
    public String getServerInfo() {
        return json.optString("server");
    }

    public JSONObject getData() {
        // Null when data is absent or not an object. With getDataArray, at most one of the two is
        // non-null.
        return json.optJSONObject("data");
    }

    public JSONArray getDataArray() {
        return json.optJSONArray("data");
    }
}
