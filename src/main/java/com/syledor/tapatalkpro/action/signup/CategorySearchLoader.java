/*
 * Loads one page of a tag's detail from the directory and returns a single mixed list: all forums
 * first, built by TapatalkForum.getForum, then every chat room mapped field by field into a
 * ChatRoomListBean. Entries have to be told apart by their type. A reply without data gives null,
 * while missing forum or room arrays just add nothing, so a page past the end comes back empty.
 */
package com.syledor.tapatalkpro.action.signup;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Loads a page of a tag's results from the directory: the forums, then the public chat rooms that carry the tag. */
public class CategorySearchLoader {

    public interface Callback {
        /** The page's forums (TapatalkForum) and rooms (ChatRoomListBean), empty past the last page, null when the load failed. */
        void onLoaded(List<Object> results);
    }

    private final Context context;

    public CategorySearchLoader(Context context) {
        this.context = context;
    }

    public void searchByTag(String tag, String tagId, int page, final Callback callback) {
        // Tag and tag id are escaped and page is appended as a number, e.g. tag "rc cars", id "7",
        // page 2 adds &tag=rc%20cars&tag_id=7&page=2.
        String url = UrlBuilder.buildDirectoryUrl(context, "/api/tag/detail") + "&tag=" + Uri.encode(tag)
                + "&tag_id=" + Uri.encode(tagId) + "&page=" + page;
        new HttpRequest(context).get(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                JSONObject data = response == null ? null : ((JSONObject) response).optJSONObject("data");
                if (data == null) {
                    callback.onLoaded(null);
                    return;
                }
                List<Object> results = new ArrayList<>();
                JSONArray forums = data.optJSONArray("forums");
                for (int i = 0; forums != null && i < forums.length(); i++) {
                    results.add(TapatalkForum.getForum(forums.optJSONObject(i)));
                }
                JSONArray rooms = data.optJSONArray("rooms");
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    JSONObject json = rooms.optJSONObject(i);
                    // Missing room fields fall back to the JSON defaults: empty text, a member
                    // count of 0 and a public flag of false.
                    ChatRoomListBean room = new ChatRoomListBean();
                    room.setRoomId(json.optString("room_id"));
                    room.setRoomType(json.optString("room_type"));
                    room.setRoomName(json.optString("room_name"));
                    room.setRoomLogo(json.optString("room_logo"));
                    room.setDescription(json.optString("room_description"));
                    room.setRoomUsersCount(json.optLong("room_members"));
                    room.setRoomCreator(json.optString("room_creator"));
                    room.setPublicRoom(json.optBoolean("room_public"));
                    // Rooms are added only after every forum, so a room never comes before a forum
                    // in the list.
                    results.add(room);
                }
                callback.onLoaded(results);
            }
        });
    }
}
