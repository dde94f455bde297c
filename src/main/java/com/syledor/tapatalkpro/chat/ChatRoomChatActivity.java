package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import org.jdeferred.DoneCallback;

import java.util.ArrayList;
import java.util.Date;

/**
 * A chat room: its stored messages, oldest first, and a box to send a text. Opened with the room
 * ("bthread"), or for a forum's group chat with start(activity, forumId).
 */
public class ChatRoomChatActivity extends BaseActivity {
    BThread thread;
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, Integer forumId) {
        Intent intent = new Intent(activity, ChatRoomChatActivity.class);
        intent.putExtra("roomid", ChatManager.buildForumGroupId(forumId));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        BThread extra = (BThread) getIntent().getSerializableExtra("bthread");
        String roomId = extra != null ? extra.getEntityID() : getIntent().getStringExtra("roomid");
        thread = DaoCore.a(BThread.class, roomId);
        setTitle(thread.getName());
        ChatManager.setCurrentRoomId(roomId);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.chat_message_list)).setAdapter(adapter);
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
        showMessages();
    }

    final void showMessages() {
        adapter.clear();
        for (BMessage message : thread.getMessagesWithOrder(0, 0)) {
            adapter.add(ChatManager.getSenderDisplayName(message) + ": " + message.getText());
        }
    }

    /** Stores the text as a message of the room and sends it. */
    final void sendText(String text) {
        BMessage message = new BMessage();
        message.setEntityID(FirebaseRefs.threadMessagesRef(thread.getEntityID(), thread.getType()).push().getKey());
        message.setSender(ChatManager.getInstance().getCurrentUser());
        message.setThread(thread);
        message.setText(text);
        message.setType(0);
        message.setDate(new Date());
        message.setIsRead(true);
        DaoCore.a(message);
        showMessages();
        ChatManager.getInstance().getChatCore().b(message).done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                showMessages();
            }
        });
    }
}
