package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomSyncState;
import com.syledor.tapatalkpro.chat.roommanage.ChatRoomAction;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.base.TKBaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A chat room: its messages through ChatAdapter (kept in step with the realtime database by
 * RoomSyncState), a box to send a text and a button to send a photo. Opened with the room
 * ("bthread"), or for a forum's group chat with start(activity, forumId).
 */
public class ChatRoomChatActivity extends TKBaseActivity {
    // the stored messages shown at first, and added by each older page
    static final int PAGE_SIZE = 20;
    BThread thread;
    ChatAdapter adapter;
    ChatPhotoUploader photoUploader;
    private RecyclerView list;
    private RoomSyncState roomSync;
    private LinearLayoutManager layoutManager;
    private boolean hasOlder;
    private boolean loadingOlder;
    private String photoId;

    public static void start(Activity activity, Integer forumId) {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("roomid", ChatManager.buildForumGroupId(forumId));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        // A passed room only supplies the id. The thread used here is the one DaoCore.a gives for
        // that id.
        BThread extra = (BThread) getIntent().getSerializableExtra("bthread");
        String roomId = extra != null ? extra.getEntityID() : getIntent().getStringExtra("roomid");
        thread = DaoCore.a(BThread.class, roomId);
        setTitle(thread.getName());
        // This marks the open room. onDestroy sets it back to an empty string.
        ChatManager.setCurrentRoomId(roomId);
        ChatUserStatus status = thread.getInRoom() ? ChatUserStatus.MEMBER : null;
        // A room with no read time passes 0.
        adapter = new ChatAdapter(this, thread, null, thread.getReadTime() != null ? thread.getReadTime().getTime() : 0L,
                status, new HashMap<String, UserBean>());
        photoUploader = new ChatPhotoUploader(this, thread, status);
        list = findViewById(R.id.chat_message_list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // at the top of the list, the older stored messages come a page at a time
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // loadingOlder keeps repeated scroll callbacks from starting a second load while
                // one page is pending. hasOlder ends paging once a load returns less than it asked
                // for.
                if (hasOlder && !loadingOlder && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadOlder();
                }
            }
        });
        // a long-pressed message (adapter.view) opens its options
        registerForContextMenu(list);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = findViewById(R.id.chat_input);
                if (input.getText().toString().trim().length() > 0) {
                    sendText(input.getText().toString());
                    input.setText("");
                }
            }
        });
        // On recreation the fragment manager restores the "photo" fragment itself, and a second
        // add would give two. commitNow makes the tag findable at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(new PhotoFragment(), "photo").commitNow();
        }
        findViewById(R.id.chat_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are started through PhotoFragment, so their results come back to
                // onPhotoResult.
                photoUploader.showImageSourceDialog((BaseFragment) getSupportFragmentManager().findFragmentByTag("photo"));
            }
        });
        showMessages();
        roomSync = new RoomSyncState(this, thread);
        roomSync.start();
        // a photo of the room liked in the feed ("chatMsgId") opens on its own page once it is stored
        if (savedInstanceState == null) {
            photoId = getIntent().getStringExtra("chatMsgId");
            // This runs only on a fresh start, so a recreated screen does not open the photo
            // again. If the photo is not stored yet, photoId stays set and each message load tries
            // again.
            openPhoto();
        }
        // Success stores inRoom, so later openings of the room skip the join.
        if (!thread.getInRoom()) {
            enterRoom();
        }
    }

    /** The photo's page, once the photo is stored and its sender known (the page shows who sent it). */
    private void openPhoto() {
        BMessage photo = photoId != null ? DaoCore.fetchEntityWithEntityID(BMessage.class, photoId) : null;
        if (photo != null && photo.getSender() != null && !StringUtils.isEmpty(photo.getSender().getName())) {
            startActivity(new Intent(this, ChatGalleryItemActivity.class).putExtra("bthread", thread).putExtra("chatMsgId", photoId));
            // photoId is cleared once the page is opened, so later loads don't open it again.
            photoId = null;
        }
    }

    /** Joins the room on the chat server; a chat error is handled (ChatErrorHandler): once
     * the user has joined the room's forum, the room is entered again. */
    final void enterRoom() {
        final ChatRoomAction action = new ChatRoomAction(this);
        action.enterRoom(this, thread.getEntityID(), new ChatRoomAction.Callback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    thread.setInRoom(true);
                    DaoCore.c(thread);
                    adapter.userStatus = ChatUserStatus.MEMBER;
                } else {
                    new ChatErrorHandler(ChatRoomChatActivity.this, action.errorCode, thread.getEntityID()).handleError()
                            .done(new DoneCallback<Integer>() {
                                @Override
                                public void onDone(Integer code) {
                                    // 2416: the user has joined the room's forum now
                                    if (code == 2416) {
                                        // Each retry builds a new ChatRoomAction, so errorCode
                                        // comes from that attempt.
                                        enterRoom();
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        roomSync.stop();
        ChatManager.setCurrentRoomId("");
        super.onDestroy();
    }

    /** The newest stored messages of the room (a page, or as many as shown), oldest first. */
    final void showMessages() {
        // A reload reads at least as many messages as are shown now, so new messages don't shrink
        // the list back to one page. With 45 shown, 45 are read.
        int limit = Math.max(PAGE_SIZE, adapter.getItemCount());
        List<BMessage> stored = thread.getMessagesWithOrder(1, limit);
        // A full result only means older messages may exist. With 20 asked and exactly 20 stored,
        // hasOlder is set; the next load returns the same 20 and clears it.
        hasOlder = stored.size() == limit;
        adapter.setMessages(adapter.convertMessages(stored));
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Shows the loading row at the top, then the next page of older messages above those shown. */
    final void loadOlder() {
        loadingOlder = true;
        // The placeholder shows the loading row at once. It is one extra item, which the count
        // below leaves out.
        adapter.getMessages().add(0, ChatMessage.createPlaceholder());
        adapter.notifyItemInserted(0);
        // Posted, so the reload runs after the current scroll callback.
        list.post(new Runnable() {
            @Override
            public void run() {
                // The loading row is left out of the count. With 40 messages plus the row, shown
                // is 41 - 1 = 40 and 60 are asked for.
                int shown = adapter.getItemCount() - 1;
                List<BMessage> stored = thread.getMessagesWithOrder(1, shown + PAGE_SIZE);
                hasOlder = stored.size() == shown + PAGE_SIZE;
                adapter.setMessages(adapter.convertMessages(stored));
                // This keeps the reader's place. With 40 shown and 60 now listed, position 20, the
                // message that was on top, goes back to the top.
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - shown, 0);
                // The flag is cleared only after the list is replaced, so scroll events during the
                // reload start no second load.
                loadingOlder = false;
            }
        });
    }

    @Override
    public void onEvent(EventMessage event) {
        // Load events for other rooms are ignored.
        if ("com.tapatalk.adkgamerscom|load_chatroom_message".equals(event.getName())
                && thread.getEntityID().equals(event.get("roomid"))) {
            showMessages();
            openPhoto();
            // the senders' names and avatars come with their chat user info
            ChatManager.getInstance().loadUser(roomSync.takePendingUserIds(), new UserLoadCallback() {
                @Override
                public void onLoaded(BUser user) {
                    // Each user that loads redraws the list and retries the photo, whose page
                    // waits for the sender's name.
                    if (user != null) {
                        showMessages();
                        openPhoto();
                    }
                }
            });
        }
    }

    /**
     * The menu opens the list of blocked chat users, the room's settings and, in the rooms that
     * people are added to (a 1to1 room becomes a new room), the settings' Add people.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(R.string.chat_blocked_users).setIntent(new Intent(this, ChatBlockListActivity.class));
        menu.add(R.string.chatroom_settings).setIntent(new Intent(this, ChatRoomInfoActivity.class).putExtra("bthread", thread));
        if ("1to1".equals(thread.getType()) || "invitegroup".equals(thread.getType())) {
            menu.add(R.string.add_people).setIntent(new Intent(this, ChatRoomInfoActivity.class).putExtra("bthread", thread).putExtra("add_people", true));
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        View row = adapter.view;
        // adapter.view may sit inside its row. The loop walks up to the list's direct child, whose
        // adapter position gives the message. A view no longer in the list ends as null, and no
        // options show.
        while (row != null && row.getParent() != list) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row != null) {
            adapter.showMessageOptions(adapter.view, list.getChildAdapterPosition(row));
        }
    }

    /** Stores the text as a message of the room and sends it; the row shows its delivery. */
    final void sendText(String text) {
        final BMessage message = new BMessage();
        // The id is a new push key under the room's messages, made before sending. The stored copy
        // and the sent message therefore share it.
        message.setEntityID(FirebaseRefs.threadMessagesRef(thread.getEntityID(), thread.getType()).push().getKey());
        message.setSender(ChatManager.getInstance().getCurrentUser());
        message.setThread(thread);
        message.setText(text);
        message.setType(0);
        message.setDate(new Date());
        // Delivery is 1 while sending. A failure sets 2 and stores it.
        message.setDelivered(1);
        // One's own message counts as read.
        message.setIsRead(true);
        DaoCore.a(message);
        adapter.updateOrInsert(message);
        list.scrollToPosition(adapter.getItemCount() - 1);
        ChatManager.getInstance().getChatCore().b(message).then(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                adapter.updateOrInsert(message);
            }
        }, new FailCallback() {
            @Override
            public void onFail(Object error) {
                message.setDelivered(2);
                DaoCore.c(message);
                adapter.updateOrInsert(message);
            }
        });
    }

    /** A photo picked (1000) or taken (1001) becomes an image message, shown at once and uploaded. */
    final void onPhotoResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera brings no photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1000 carries the picked image in the intent. Any other request code is read as the
        // camera's photo at photoUploader's path.
        String path = requestCode == 1000 ? ((Image) data.getSerializableExtra("image")).getPath() : photoUploader.getPhotoPath();
        if (!photoUploader.validateImage(Uri.fromFile(new File(path)), path)) {
            return;
        }
        BMessage message = photoUploader.createImageMessage();
        adapter.updateOrInsert(message);
        list.scrollToPosition(adapter.getItemCount() - 1);
        photoUploader.sendImage(message, new SendImageCallback() {
            @Override
            public void onResult(BMessage sent) {
                adapter.updateOrInsert(sent);
            }
        });
    }

    /** Opens the photo source dialog's pickers and hands their result to the screen. */
    public static class PhotoFragment extends BaseFragment {
        /**
         * This fragment is added only by ChatRoomChatActivity, so its activity is cast to that.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ((ChatRoomChatActivity) getActivity()).onPhotoResult(requestCode, resultCode, data);
        }
    }
}
