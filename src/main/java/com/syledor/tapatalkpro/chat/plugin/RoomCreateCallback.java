/*
 * Turns the server's reply to a chat-room creation request into a BThread and settles the Deferred
 * the caller waits on. A null response or a failed one rejects the Deferred. On success,
 * onResponse reads rid, type, name, new_room and users from the reply and fills the thread's
 * creator, date, name, logo, type, role and member count. It then passes the thread to DaoCore.c,
 * asks ChatManager to load the listed users, and resolves the Deferred with the thread.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.roommanage.ChatResponseListener;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;
import com.syledor.tools.net.ResponseParser;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdeferred.Deferred;
import org.json.JSONArray;
import org.json.JSONException;

final class RoomCreateCallback implements ChatResponseListener {
    /**
     * Rejected on a null or failed response, resolved with the thread on success.
     */
    final Deferred deferred;
    final BUser user;
    /**
     * Only its first entry is read, and only for a 1to1 room, where it is cast to BUser.
     */
    final List members;
    final Context context;
    final ChatRoomCreator chatRoomCreator;

    RoomCreateCallback(ChatRoomCreator chatRoomCreator, Deferred deferred, BUser user, List list, Context context) {
        super();
        this.chatRoomCreator = chatRoomCreator;
        this.deferred = deferred;
        this.user = user;
        this.members = list;
        this.context = context;
    }

    @Override
    public final void onResponse(NetworkResponse networkResponse) {
        if (networkResponse == null) {
            // A null response is rejected with no value, unlike a failed one, which carries an
            // error.
            this.deferred.reject(null);
            return;
        }
        if (networkResponse.isSuccess()) {
            JSONArray listData = null;
            // These defaults stand if parsing fails: an empty room id and type, and newRoom true,
            // so the thread is then marked as created by user.
            String roomId = "";
            String type = "";
            String name = "";
            boolean newRoom = true;
            try {
                ResponseParser response = new ResponseParser(networkResponse.getData());
                roomId = response.optString("rid", "");
                type = response.optString("type", "");
                name = response.optString("name", "");
                newRoom = response.optBoolean("new_room");
                listData = response.optJSONArray("users");
            }
            catch (Exception e) {
                e.printStackTrace();
                // A parse error drops the user list, which leaves the logo empty and the member
                // count zero.
                listData = null;
            }

            BThread bThread = DaoCore.a(BThread.class, roomId);
            if (newRoom) {
                bThread.setCreatorEntityId(this.user.getEntityID());
            }
            // An existing creation date is kept; only a thread without one gets the current time.
            if (bThread.getCreationDate() == null) {
                bThread.setCreationDate(new Date());
            }
            // A non-empty reply name replaces the stored name; if the thread still has no name,
            // the room id serves as its name.
            if (!StringUtils.isEmpty((CharSequence)name)) {
                bThread.setName(name);
            }
            if (StringUtils.isEmpty((CharSequence)bThread.getName())) {
                bThread.setName(roomId);
            }
            bThread.setType(type);
            ArrayList<BUser> users = new ArrayList<BUser>();
            if (listData != null) {
                BUser entityId;
                String s = "";
                // A list of fewer than three ids, for example two, gives the user's thumbnail as
                // logo; three or more give an empty logo.
                if (listData.length() < 3) {
                    s = this.user.getPictureThumbnail();
                }
                bThread.setLogo(s);
                for (int i = 0; i < listData.length(); ++i) {
                    try {
                        // Each array entry becomes a string id through concatenation, whatever its
                        // JSON type; entries that fail to read are skipped.
                        entityId = DaoCore.a(BUser.class, "" + listData.get(i));
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                        entityId = null;
                    }
                    if (entityId != null) {
                        users.add(entityId);
                    }
                }
            }
            else {
                bThread.setLogo("");
            }
            // A one-to-one room shows the other member's name and thumbnail (set after the logo
            // above, so it is not the user's own avatar), which assumes members is non-empty.
            if ("1to1".equals(type) && this.members.get(0) != null) {
                bThread.setName(((BUser)this.members.get(0)).getName());
                bThread.setLogo(((BUser)this.members.get(0)).getPictureThumbnail());
            }
            bThread.setUserCreated(true);
            bThread.setNotChangeName(true);
            // Only invitegroup rooms get role 2; every other type, including the empty default,
            // gets role 0.
            if (type.equals("invitegroup")) {
                bThread.setRole(2);
            }
            else {
                bThread.setRole(0);
            }
            // The count is the number of parsed user ids, so it can differ from members.size().
            bThread.setRoomMemberCount((long)users.size());
            DebugLog.d("chat_count", "creat room sucess memCount=" + bThread.getRoomMemberCount());
            bThread.setDescription("");
            DaoCore.c(bThread);
            // Loads the users parsed from the reply, not the members passed to the constructor.
            ChatManager.getInstance().loadUsers(users, null);
            this.deferred.resolve(bThread);
        }
        else {
            // A failed response is rejected with the value built from 19 and the creat_room_failed
            // string.
            this.deferred.reject(com.braunster.chatsdk.c.a_2.a(19, this.context.getString(R.string.creat_room_failed)));
        }
    }
}
