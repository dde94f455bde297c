/*
 * Keeps one shared chat session: flags for initializing, ready and connected, a cached current
 * user, per-thread plugin handlers, and static helpers for thread ids, room parsing and opening
 * chat screens. init checks Play services and login state, registers a ChatNetworkAdapter, then
 * either asks ChatTokenAction for a new token or reuses the stored "firebase_token" preference.
 * loginWithFirebase then sets ready and starts monitorConnection when login succeeds. Most
 * instance methods depend on getCurrentUser, which rebuilds the user from the account auid, and on
 * getChatCore, which registers the adapter lazily. One-to-one thread ids take the form "0-<smaller
 * auid>-<larger auid>": buildThreadId builds them, and splitThreadIds, getThreadUsers and
 * getOtherEntityId take them apart.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Window;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a_2;
import com.braunster.chatsdk.network.b;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ChatRequestAction;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkIdAccount;
import com.syledor.tapatalkpro.chat.plugin.ChatNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.TaskExecutor;
import com.syledor.tapatalkpro.chat.plugin.handler.PluginHandler;
import com.syledor.tapatalkpro.chat.plugin.handler.RoomExitHandler;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomAction;
import com.syledor.tapatalkpro.chat.roommanage.ChatTokenAction;
import com.syledor.tapatalkpro.chat.roommanage.ChatUserInfoAction;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.ChatDataTools;
import com.syledor.tapatalkpro.util.ChatLauncher;
import com.syledor.tapatalkpro.util.PrefsUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import de.greenrobot.dao.Property;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class ChatManager {

    /**
     * Created on the first getInstance call; reset sets it back to null, so the next getInstance
     * call builds a new manager.
     */
    private static ChatManager instance = null;
    private static String provider = "firebase";
    private BUser currentUser;
    /**
     * Replaced on every init call, so only the latest caller hears the token or login result.
     */
    ChatInitCallback callback;
    private boolean connectOnInit = true;

    int retryCount = 0;
    /**
     * Set by init and cleared when the token request fails or login finishes, whether or not it
     * succeeds, so a second init during that window returns without doing anything.
     */
    boolean initializing = false;
    /**
     * Written only by the connection listener that monitorConnection registers, and read by
     * isConnected.
     */
    boolean connected = false;

    /**
     * Keyed by thread entity id; deleteThread removes a thread's entry only after the chat core
     * reports that the deletion is done.
     */
    private HashMap<String, PluginHandler> pluginHandlers = new HashMap<>();


    /**
     * Volatile so a token set on one thread is visible to readers on another; in this class only
     * setLoginToken and getLoginToken touch it.
     */
    private volatile String loginToken = "";
    /**
     * Becomes true only when login succeeds and false when it fails; a later loss of connection
     * does not clear it.
     */
    boolean ready = false;
    boolean notificationsEnabled = true;
    boolean busy = false;


    /**
     * init overwrites it with the application context, so once init has run the singleton does not
     * hold an Activity.
     */
    @Deprecated
    private Context context;

    /**
     * Static, so the value outlives reset and is shared by every manager instance.
     */
    private static String currentRoomId = "";
    /**
     * Holds "firebase_token" between launches so that init with connect false can skip the token
     * request.
     */
    SharedPreferences preferences;

    private ChatManager(Context context) {
        this.context = context;
        this.preferences = PrefsUtil.getPrefs(context);
    }

    /**
     * Calculates the current version of play services that is installed.
     *
     * @return current version of play services
     */
    public static int getPlayServicesVersion(Context context) {
        // Stays 0 when the package is missing or the lookup throws, because the exception is
        // swallowed.
        int version = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            version = info.versionCode;
        }catch (Exception e){}

        return version;
    }

    /**
     * Builds a room bean from server JSON. Fields holding times in seconds are multiplied by 1000
     * to get milliseconds, so room_created 1500 becomes 1500000. Parsing also has side effects: it
     * writes a mute preference and the room's read time.
     */
    public static ChatRoomListBean parseRoom(JSONObject room) {
        ChatRoomListBean roomListBean = new ChatRoomListBean();
        com.syledor.tools.net.ResponseParser jsonObject = new com.syledor.tools.net.ResponseParser(room);
        roomListBean.setRoomId(jsonObject.optString("room_id", ""));
        roomListBean.setRoomType(jsonObject.optString("room_type", ""));
        roomListBean.setRoomName(jsonObject.optString("room_name", ""));
        roomListBean.setRoomUsersCount(jsonObject.optLong("room_members", 0L));
        roomListBean.setRoomLogo(jsonObject.optString("room_logo", ""));
        roomListBean.setRoomOwner(jsonObject.optBoolean("room_owner"));
        roomListBean.setRoomCreator(jsonObject.optString("room_creator", ""));
        roomListBean.setRoomCreatTime(jsonObject.optLong("room_created", 0L) * 1000); // use milliseconds
        roomListBean.setDescription(jsonObject.optString("room_description", ""));
        roomListBean.setUserRole(jsonObject.optInteger("user_role"));
        roomListBean.setUserPush(jsonObject.optBoolean("user_push"));
        try{
            // The mute flag is the opposite of user_push, so user_push true stores mute_room_<id>
            // as false. Any exception is swallowed so that parsing goes on.
            PrefsUtil.getPrefs(TapatalkApp.getInstance().getApplicationContext()).edit().putBoolean("mute_room_" + roomListBean.getRoomId() , !roomListBean.isUserPush()).apply();
        }catch (Exception e){}
        roomListBean.setRoomInvite(jsonObject.optBoolean("room_invite"));
        roomListBean.setPublicRoom(jsonObject.optBoolean("room_public"));
        roomListBean.setUserHide(jsonObject.optInteger("user_hide"));
        roomListBean.setNotChangeName(jsonObject.optBoolean("room_no_name"));
        roomListBean.setLastUserReadTime(jsonObject.optLong("user_read", 0L) * 1000);
        roomListBean.setUserJoin(jsonObject.optLong("user_join", 0L) * 1000);
        roomListBean.setMsgUid(jsonObject.optString("msg_uid", ""));
        roomListBean.setMsgUserName(jsonObject.optString("msg_username", ""));
        roomListBean.setMsgText(jsonObject.optString("msg_text", ""));
        roomListBean.setMsgType(jsonObject.optInteger("msg_type"));
        roomListBean.setImageCount(jsonObject.optLong("room_files", 0L));
        roomListBean.setMsgId(jsonObject.optString("msg_id", ""));
        roomListBean.setMsgTime(jsonObject.optLong("msg_time", 0L) * 1000);
        roomListBean.setMsgClearTime(jsonObject.optLong("room_clear_time", 0L) * 1000);
        roomListBean.setMsgLogo(jsonObject.optString("msg_avatar", ""));
        roomListBean.setIsprivate(jsonObject.optInteger("user_private"));
        roomListBean.setMsgFusername(jsonObject.optString("msg_fname", ""));
        roomListBean.setMsgUid(jsonObject.optString("msg_uid", ""));

        // room_option and room_tier are only set when the key is present; when it is absent the
        // bean keeps its own default.
        if (jsonObject.has("room_option")) {
            roomListBean.setRoomOption(jsonObject.optInt("room_option", 2));  //if no exist set 2;
        }

        if (jsonObject.has("room_tier")) {
            roomListBean.setRoomTier(jsonObject.optInt("room_tier", 0));  //if no exist set 0;
        }
        // store the last read time of the room
        PrefsUtil.saveRoomReadTime(null, roomListBean.getRoomId(), roomListBean.getLastUserReadTime());
        return roomListBean;

    }

    public static ChatManager getInstance() {
        if (instance == null) {
            Context context = TapatalkApp.getInstance().getApplicationContext();
            instance = new ChatManager(context);
        }
        return instance;
    }

    /**
     * For example, 42 gives "forum-group-chat-42".
     */
    public static String buildForumGroupId(int id){
        return "forum-group-chat-" + id;
    }

    /**
     * Puts the smaller auid first, so both users build the same id. With own auid 200 and target
     * "35" the result is "0-35-200". An empty target, "0", or a non-numeric target (the
     * NumberFormatException is caught) returns "".
     */
    public static String buildThreadId(Activity activity, String targetAuid) {
        String threadId = "";
        try {
            long tapatalkAuid = TapatalkIdAccount.getInstance().getAuid();
            if (!StringUtils.isEmpty(targetAuid) && !"0".equals(targetAuid)) {
                long peerAuid = Long.valueOf(targetAuid);
                if (tapatalkAuid > peerAuid) {
                    threadId = "0" + "-" + peerAuid + "-" + tapatalkAuid;
                } else {
                    threadId = "0" + "-" + tapatalkAuid + "-" + peerAuid;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return threadId;
    }

    /**
     * Extract the 4th part of a thread ID and return it.
     *
     * @param threadId the thread id to parse.
     * @return The 4th part of the thread id, if id is invalid will return an empty String.
     */
    public static String parseThreadPart(String threadId) {
        // Only ids with exactly four dash-separated parts give a result, so "a-b-c-d" returns "d".
        // A three-part one-to-one id such as "0-35-200" returns "".
        String[] user = threadId.split("-");
        if (user.length == 4) {
            return user[3];
        } else return "";
    }

    /**
     * Skips users whose entity id is empty and removes the trailing comma. Users "5", "" and "9"
     * give "5,9"; an empty list gives "".
     */
    public static String joinEntityIds(List<BUser> users) {
        StringBuilder ids = new StringBuilder();
        for (BUser user : users) {
            if (!StringUtils.isEmpty(user.getEntityID())) {
                ids.append(user.getEntityID()).append(",");
            }
        }
        int lastComma = ids.lastIndexOf(",");
        if (lastComma >= 0) {
            ids.deleteCharAt(lastComma);
        }
        return ids.toString();
    }

    /**
     * Opens a conversation with the forum user, or a private message if the forum has no conversations.
     *
     * @param activity
     * @param tapatalkBean
     */
    public static void openForumContact(Activity activity, TapaTalkToChatBean tapatalkBean) {
        // Conversations are preferred over private messages. With no forum status, or with neither
        // feature enabled, nothing is opened.
        if (tapatalkBean.getForumStatus() != null){
            if (tapatalkBean.getForumStatus().isSupportConversation())
                ChatLauncher.openConversation(activity, tapatalkBean.getForumUserName(), tapatalkBean.getForumStatus());//direct conversation
            else if (tapatalkBean.getForumStatus().isPmEnable()) {
                ChatLauncher.openPrivateMessage(activity, tapatalkBean.getForumStatus(), tapatalkBean.getForumUserName());
            }
        }
    }

    public static void openPublicProfile(Activity context, String targetAuid, String targetName, String targetAvatar) {
        TapatalkTracker.getInstance().trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(context, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", targetAuid);
        intent.putExtra("intent_data_targetname", targetName);
        intent.putExtra("intent_data_targetavatar", targetAvatar);
        intent.putExtra("isfromchat", true);
        context.startActivity(intent);
    }

    /**
     * Passing BThread as an extra requires it to be Serializable or Parcelable, since putExtra has
     * no other overload for objects.
     */
    public static void openRoomChat(BThread thread, Activity context, TapaTalkToChatBean tapaTalkToChatBean) {
        Intent intent = new Intent(context, ChatRoomChatActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("tapachatbean", tapaTalkToChatBean);
        context.startActivity(intent);
    }

    public static void runInBackground(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Returns false when either timestamp is 0. Otherwise the millisecond difference is cut down
     * to whole seconds and must be above 300. A delta of 400000 gives 400 and true; 300999 gives
     * 300 and false; a negative delta is always false.
     */
    public static boolean isTimeGapExceeded(long currentTimestamp, long lastTimestamp){
        if (0 == currentTimestamp || 0 == lastTimestamp)
            return false;
        long delta = currentTimestamp - lastTimestamp;
        // 1000 is milliseconds
        long tsgap = delta / 1000;
        if (tsgap > 5 * 60)
            return true;
        else
            return false;
    }

    /**
     * Passes false, so no dialog is shown even when the check fails.
     */
    public static boolean isChatAvailable(Activity context) {
        boolean notices = getInstance().checkGooglePlayServices(context, false);
        return notices;
    }

    /**
     * Treats the notice as a comma-separated list and matches the current auid only as a whole
     * entry at the start, middle or end. With uid 12: "12,34", "5,12,7", "5,12" and "12" match,
     * while "112,3" does not.
     */
    public static boolean isUserInList(Context context, String notice){
        if (notice == null)
            return false;
        String uid = String.valueOf(TapatalkIdAccount.getInstance().getAuid());
        Pattern pattern = Pattern.compile("(^" + uid + "(,|$))|"
                + "(," + uid + ",)|"
                + "(," + uid + "$)");
        return pattern.matcher(notice).find();
    }

    public static boolean isSystemMessage(BMessage message) {
        return message.getType() == 11
                || message.getType() == 10
                || message.getType() == 12;
    }

    /**
     * Sender names starting with "tapasr_" are replaced by the localized unregistered label,
     * followed by the forum username in parentheses when one exists, for example "<label> (bob)".
     * A null message or sender gives "".
     */
    public static String getSenderDisplayName(@NonNull BMessage message) {
        String returnName = "";
        if (message != null && message.getSender() != null) {
            returnName = message.getSender().getName();
            if(StringUtils.isNotEmpty(returnName) && returnName.startsWith("tapasr_")){
                StringBuilder returnNameBuilder = new StringBuilder();
                returnNameBuilder.append(TapatalkApp.getInstance().getApplicationContext().getString(R.string.unregistered));
                if(StringUtils.isNotEmpty(message.getForumUserName())){
                    returnNameBuilder.append(" (");
                    returnNameBuilder.append(message.getForumUserName());
                    returnNameBuilder.append(")");
                }
                returnName = returnNameBuilder.toString();
            }
        }
        return returnName;
    }

    /**
     * @return true if the Tapatalk ID was connected with Facebook or Google,
     * or the last sign-in is at least three days old.
     */
    public static boolean needsTapatalkIdSign(Activity activity) {
        // The two connect sign types return true whatever the time. Otherwise both times are in
        // seconds and at least 259200 seconds (three days) must have passed. A last sign 100000
        // seconds ago gives false.
        TapatalkIdSignHelper.TIDSignActionType type = TapatalkIdAccount.getInstance().getSignActionType();
        if (type == TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT
                || type == TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT) {
            return true;
        }

        long now = System.currentTimeMillis() / 1000;
        long lastSign = TapatalkIdAccount.getInstance().getLastSignTime();
        return now - lastSign >= 3 * 24 * 3600
                && now >= lastSign;
    }

    /**
     * Only three-part ids give ids: "0-35-200" returns ["35", "200"], and any other shape returns
     * an empty list.
     */
    public static ArrayList<String> splitThreadIds(String threadId) {
        ArrayList<String> ids = new ArrayList<>();
        String[] user = threadId.split("-");
        if (user.length == 3) {
            ids.add(user[1]);
            ids.add(user[2]);
        }
        return ids;
    }

    public static void setCurrentRoomId(String id) {
        currentRoomId = id;
    }

    /**
     * True only when DaoCore.a returns a thread for this id that is either in a room or of type
     * "1to1".
     */
    public static boolean isRoomThread(String id){
        BThread thread = DaoCore.a(BThread.class, (Object) id);
        return thread != null && (thread.getInRoom() || "1to1".equals(thread.getType()));
    }

    /**
     * Returns an empty list, not null, when the query throws.
     */
    public static List<BThread> getAllThreads() {
        List<BThread> allThreads = new ArrayList<>();
        try{
            allThreads = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return allThreads;
    }

    /**
     * As with getAllThreads, a failed query gives an empty list.
     */
    public static List<BThread> getPublicRoomThreads() {
        List<BThread> allThreads = new ArrayList<>();
        try{
            allThreads = DaoCore.b(BThread.class, new Property[]{BThreadDao.Properties.PublicRoom, BThreadDao.Properties.Type}, true, "invitegroup");
        }catch(Exception e) {
            e.printStackTrace();
        }
        return allThreads;
    }

    /**
     * On success the token is stored before login, so a later init with connect false can reuse
     * it. On failure, initializing is cleared before the callback runs, so the callback may call
     * init again.
     */
    private void initChatData() {
        ChatTokenAction manage = new ChatTokenAction(this.context);
        manage.requestToken(new ChatTokenAction.Callback() {
            @Override
            public void onFailure() {
                initializing = false;
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String token) {
                preferences.edit().putString("firebase_token", token).apply();
                loginWithFirebase(token);
            }
        });

    }

    /**
     * Steps run in order: store the callback, switch to the application context, check Play
     * services (a failure is reported to the callback), then register the adapter. connect true
     * always asks for a new token. connect false reuses the stored token when it is not empty.
     */
    public final void init(Activity context, boolean connect, ChatInitCallback callback) {
        this.callback = callback;
        com.syledor.tools.DebugLog.d("chatfirst", "chat init...");
        this.context = context.getApplication();
        if (!checkGooglePlayServices(context, false)) {
            if (this.callback != null) {
                this.callback.onFailure();
            }
            return ;
        }
        // Returns without calling the callback when init is already running or the account is not
        // logged in, so the caller gets no result in those cases.
        if (initializing || !TapatalkIdAccount.getInstance().isLoggedIn()) {
            return ;
        }
        initializing = true;

        b.a(this.context.getApplicationContext());

        ChatNetworkAdapter roomCreator = new ChatNetworkAdapter(this.context.getApplicationContext());
        b.a().a(roomCreator);

        if (connect) {
            initChatData();
        } else {
            String token = preferences.getString("firebase_token", "");
            if (StringUtils.isEmpty(token)) {
                initChatData();
            } else{
                loginWithFirebase(token);
                preferences.edit().putString("firebase_token", token).apply();
            }
        }
    }

    /**
     * Both outcomes clear initializing, so init can run again afterwards. Success sets ready, then
     * starts connection monitoring, then notifies the callback.
     */
    final void loginWithFirebase(String token) {
        Map<String, Object> data = a_2.a(new String[]{"login-type", "token"},
                7, token);
        b.a().b().a(data)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // ready is set only after login succeeds. Connection monitoring starts
                        // only from this point; a later init may run again.
                        initializing = false;
                        ready = true;
                        monitorConnection();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Object error) {
                        initializing = false;
                        ready = false;
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    // Marks the chat as connected once the realtime database reports a connection.
    private void monitorConnection() {
        // A null value from the snapshot counts as disconnected. onCancelled leaves connected as
        // it was.
        com.google.firebase.database.g.a().a("https://chat-db.example/.info/connected").a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Boolean isConnected = snapshot.getValue(Boolean.class);
                // connected follows each report, so a later disconnect clears it.
                connected = isConnected != null && isConnected;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * The other user comes from the three-part thread id. Connection type 2 is the same type that
     * isContact, hasConnection and getConnectionEntityIds look for. The server is then told
     * through an action URL built from "block_" plus that id.
     */
    public final void blockUser(BThread thread) {
        String otherEntityId = getOtherEntityId(thread.getEntityID());
        BUser otherUser = DaoCore.a(BUser.class, otherEntityId);
        getCurrentUser().connectUser(otherUser, 2);
        String alertMessage = UrlBuilder.getActionUrl(context, "block_" + otherEntityId, 1);
        ChatRequestAction.send(context, alertMessage, null);
    }

    /**
     * A one-to-one thread is only marked deleted with a time and saved, which lets openChatForBean
     * bring it back. Other threads are left through RoomExitHandler. The plugin handler is removed
     * only after the chat core finishes, but the room order and local thread data are cleared
     * right away.
     */
    public final void deleteThread(final BThread thread, boolean deleteMessages) {
        if("1to1".equals(thread.getType())){
            thread.setDeleted(true);
            thread.setDeleteTime(new Date());
            DaoCore.c(thread);
        }else {
            //for room exit ,and update user state
            RoomExitHandler handler = new RoomExitHandler(thread);
            handler.leave(false);
        }
        getChatCore().a(thread).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                getPluginHandlers().remove(thread.getEntityID());
            }
        });

        com.syledor.tapatalkpro.chatroom.ChatRoomOrder.removeOrder(com.syledor.tapatalkpro.chatroom.ChatThreads.toChatRoomBean(thread).getOrderKey());
        ChatDataTools.clearThreads(new String[]{thread.getEntityID()});
    }

    /**
     * An empty id string returns without calling the callback. A failed fetch calls
     * onLoaded(null). The local loginToken holds the user-info URL, not the field of the same
     * name.
     */
    public final void loadUser(String users, final UserLoadCallback callback) {
        if (!StringUtils.isEmpty(users)) {
            final String loginToken = UrlBuilder.getUserInfoUrl(context, users);
            new ChatUserInfoAction(context).fetch(loginToken, new ChatUserInfoAction.Callback() {
                @Override
                public void onSuccess(BUser user) {
                    if (callback != null) {
                        callback.onLoaded(user);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                }
            });
        }
    }

    /**
     * Works like loadUser, but reports through UserInfoCallback and sends null on failure.
     */
    public final void loadUserInfo(String users, final UserInfoCallback userInfoCallback) {
        if (!StringUtils.isEmpty(users)) {
            final String loginToken = UrlBuilder.getUserInfoUrl(context, users);
            new ChatUserInfoAction(context).fetch(loginToken, new ChatUserInfoAction.Callback() {
                @Override
                public void onSuccess(BUser user) {
                    if (userInfoCallback != null) {
                        userInfoCallback.onUserInfo(user);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (userInfoCallback != null) {
                        userInfoCallback.onUserInfo(null);
                    }
                }
            });
        }
    }

    /**
     * An empty list returns without calling the callback. If every user has an empty entity id,
     * the joined string is "" and loadUser also never calls the callback.
     */
    public final void loadUsers(ArrayList<BUser> otherUsers, final UserLoadCallback callback) {
        if (otherUsers.size() == 0) {
            return;
        }
        String users = joinEntityIds(otherUsers);
        loadUser(users, callback);
    }

    /**
     * When isOutRoom is true, the room is entered again and only the result of entering is
     * reported. Otherwise the message goes through the chat core, and the callback follows its
     * done or fail outcome.
     */
    public final void resendMessage(boolean isOutRoom,BThread thread, BMessage message, final MessageResendCallback messageToh) {
        if (isOutRoom) {
            ChatRoomAction core = new ChatRoomAction(context);
            core.enterRoom(null, thread.getEntityID(), new ChatRoomAction.Callback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        messageToh.onSuccess();
                    } else {
                        messageToh.onFailure();
                    }
                }
            });
        }else {
            getChatCore().b(message).then(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    messageToh.onSuccess();
                }
            }, new FailCallback() {
                @Override
                public void onFail(Object error) {
                    messageToh.onFailure();
                }
            });
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Dialogs appear only when showUpdateDialog is
     * true: the custom update dialog for user-resolvable errors, the library's error dialog for
     * the rest. An exception gives false and, if requested, the custom dialog.
     */
    public final boolean checkGooglePlayServices(Activity context, boolean showUpdateDialog) {
        boolean result;
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (showUpdateDialog) {
                    if (apiAvailability.isUserResolvableError(resultCode)) {
                        //show recommend update dialog
                        showGoogleServiceDialog(context);
                    } else {
                        apiAvailability.getErrorDialog(context, resultCode, 0, null).show();
                    }
                }
                result = false;
            } else {
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
            result = false;
            if (showUpdateDialog){
                showGoogleServiceDialog(context);
            }
        }
        return result;
    }

    /**
     * The positive button opens the Play Services store page through a VIEW intent. There is no
     * negative button, so the user closes it by touching outside.
     */
    private void showGoogleServiceDialog(final Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(R.string.google_service);
        alertDialog.setMessage(R.string.google_service_message);


        alertDialog.setPositiveButton(context.getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent playstore = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                        context.startActivity(playstore);
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setCanceledOnTouchOutside(true);

        alert.show();

    }

    /**
     * True when DaoCore.a returns a message of type 10 for this thread's row id.
     */
    public static boolean hasMessages(BThread thread) {
        BMessage message = DaoCore.a(BMessage.class, new Property[]{BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId}, 10, thread.getId());
        if (message != null) {
            return true;
        }
        return false;
    }

    /**
     * Caches the user and reloads it when the account auid no longer matches the cached entity id,
     * for example after the account changes.
     */
    public final BUser getCurrentUser() {
        String tapatalkAuid = String.valueOf(TapatalkIdAccount.getInstance().getAuid());
        if (currentUser == null || !tapatalkAuid.equals(currentUser.getEntityID())) {
            currentUser = getChatCore().a(String.valueOf(TapatalkIdAccount.getInstance().getAuid()));
        }
        return this.currentUser;
    }

    /**
     * Returns the current user and the other user of the thread.
     *
     * @param threadId
     * @return
     */
    public final ArrayList<BUser> getThreadUsers(String threadId) {
        // The current user always comes first. For "0-35-200" with current user "200", the other
        // user is "35". Ids that do not have three parts return only the current user. Every
        // returned user's message count is set to 0.
        ArrayList<BUser> users = new ArrayList<>();
        String[] auids = threadId.split("-");
        String currentUserId = getCurrentUser().getEntityID();
        users.add(getCurrentUser());
        if (auids.length == 3) {
            String otherId = auids[1].equals(currentUserId) ? auids[2] : auids[1];
            if (!StringUtils.isEmpty(otherId)) {
                BUser otherUser = DaoCore.a(BUser.class, otherId);
                users.add(otherUser);
            }
        }
        if (users.size() > 0)
            for (BUser user : users)
                user.setMessageCount(0);

        return users;
    }

    /**
     * A required login opens the join screen. The Play services check may show a dialog. A target
     * of empty or "0" does nothing. An existing thread is opened. Otherwise a thread is created
     * with a spinner showing and opened when the result is not null; a failure only closes the
     * spinner.
     */
    public final void openChatForBean(final Activity context, final TapaTalkToChatBean tapatalkBean) {
        if (TapatalkIdAccount.getInstance().isLoginRequired()) {
            com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity.start(context, "data_from_chat");
            return;
        }
		/* check google playervice */
        if (!checkGooglePlayServices(context, true)) {
            return;
        }

        boolean isAvaliable = !StringUtils.isEmpty(tapatalkBean.getTargetAuid()) && !"0".equals(tapatalkBean.getTargetAuid());
		/* targetAuid hasn't invalid value */
        if (isAvaliable) {
            String threadId = buildThreadId(context, tapatalkBean.getTargetAuid());
            final BThread thread = DaoCore.a(BThread.class, (Object) threadId);
            if (thread != null) {
                // Clears the soft delete that deleteThread sets on one-to-one threads, so the
                // conversation comes back.
                if (thread.isDeleted()) {
                    thread.setDeleted(false);
                    DaoCore.c(thread);
                }
                ChatManager.openRoomChat(thread, context, tapatalkBean);
            } else {
                final ProgressDialog dialog = new ProgressDialog(context);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(context.getResources().getString(R.string.loading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
                dialog.show();
                Map<String, Object> data = new HashMap<>();
                data.put("name", tapatalkBean.getTapaUserName());
                data.put("imageThumbnail", tapatalkBean.getTargetAvatar());

                // The user data is JSON with only "name" and "imageThumbnail", taken from the
                // bean.
                BUser user = new BUser(tapatalkBean.getTargetAuid(), new JSONObject(data).toString());

                getChatCore().a(context, Arrays.asList(user)).done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        dialog.dismiss();
                        BThread thread = (BThread) result;
                        if (null != thread) {
                            ChatManager.openRoomChat(thread, context, tapatalkBean);
                        }
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Object chatError) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Only one-to-one threads with a non-empty type and entity id are checked. A contact is a type
     * 2 connection owned by the current user's row id that points at the other user's id.
     */
    public final boolean isContact(BThread thread){
        boolean remoteConnection = false;
        if (thread != null &&
                !StringUtils.isEmpty(thread.getType()) && !StringUtils.isEmpty(thread.getEntityID()) && "1to1".equals(thread.getType())) {
            String otherUserId = getOtherEntityId(thread.getEntityID());
            BUserConnection connection = null;
            if(!StringUtils.isEmpty(otherUserId)) {
                connection = DaoCore.a(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type},
                        getCurrentUser().getId(), otherUserId, 2);
            }
            remoteConnection = connection != null ? true : false;
        }
        return remoteConnection;
    }

    /**
     * Callers that still hold this object keep seeing its flags, plugin handlers and token, since
     * only the cached user is cleared here.
     */
    public final void reset() {
        instance = null;
        currentUser = null;
    }

    /**
     * Extract the peer id from the thread.
     *
     * @param threadId
     * @return The user id in the thread that's not the current logged user id.
     */
    public final String getOtherEntityId(String threadId) {
        // For a three-part id, returns whichever of parts 1 and 2 is not the current user, so
        // "0-35-200" with current "35" gives "200". If neither part matches, part 1 is returned.
        // Any other shape gives null.
        String[] user = threadId.split("-");
        String currentUserId = getCurrentUser().getEntityID();
        return user.length == 3 ? user[1].equals(currentUserId) ? user[2] : user[1] : null;
    }

    public final HashMap<String, PluginHandler> getPluginHandlers() {
        return pluginHandlers;
    }

    public final boolean isConnected() {
        return connected;
    }

    /**
     * An empty entity id is false without any query; otherwise this uses the same type 2 lookup as
     * isContact.
     */
    public final boolean hasConnection(String entityId) {
        boolean result;
        if (StringUtils.isEmpty(entityId)) {
            result = false;
        } else {
            BUserConnection connection = DaoCore.a(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type}, getCurrentUser().getId(), entityId, 2);
            result = connection != null;
        }
        return result;
    }

    public final boolean isBusy() {
        return busy;
    }

    /**
     * Repeats init's adapter registration, plus DaoCore setup gated by DaoCore.chatDaoInit,
     * whenever b.a().b() is null, so it can be called before init has run.
     */
    public final a_2 getChatCore() {
        if (b.a().b() == null) {
            // Register the plugin.
            ChatNetworkAdapter roomCreator = new ChatNetworkAdapter(context.getApplicationContext());
            b.a().a(roomCreator);

            // Do database initial operations.
            if (!DaoCore.chatDaoInit) {
                DaoCore.a(context.getApplicationContext());
            }
        }
        return b.a().b();
    }

    public final void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public final String getLoginToken() {
        return loginToken;
    }

    /**
     * Collects the entity ids of the current user's type 2 connections; a null or empty result
     * gives an empty list.
     */
    public final List<String> getConnectionEntityIds() {
        List<String> entityIdList = new ArrayList<>();
        List<BUserConnection> usersOfConnection = DaoCore.b(BUserConnection.class,
                new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.Type},
                getCurrentUser().getId(), 2);
        if (usersOfConnection != null && usersOfConnection.size() > 0) {
            for (BUserConnection connection : usersOfConnection) {
                entityIdList.add(connection.getEntityID());
            }
        }
        return entityIdList;
    }

}
