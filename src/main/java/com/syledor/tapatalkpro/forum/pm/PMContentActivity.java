/*
 * Shows one private message. onCreate takes the message and the forum from the intent, falling
 * back to a stored forum looked up by id. It loads the forum's status and then calls get_message;
 * the reply arrives in onEngineResponse because the activity is its own listener. That reply fills
 * the message and the views and sets loaded, and the options menu is rebuilt with reply, reply all
 * and forward. Reply opens the compose screen at once, while the other two first fetch the quote
 * with get_quote_pm and put it in the message body.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.conversation.ForumStatusManager;
import com.syledor.tapatalkpro.forum.conversation.OnForumStatusLoadListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one private message of a forum (get_message): subject, sender and recipients, body; reply,
 * reply all and forward open CreateMessageActivity, the last two with the forum's quote (get_quote_pm).
 */
public class PMContentActivity extends BaseActivity implements EngineResponseListener {

    PrivateMessage message;
    TextView title;
    TextView info;
    TextView body;
    ForumStatus forumStatus;
    boolean loaded;

    /**
     * Packs the message, the forum and the flag as extras under the keys that onCreate reads.
     */
    public static void start(Activity activity, PrivateMessage pm, TapatalkForum forum, boolean needGetConfig) {
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("pm", pm);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("need_get_config", needGetConfig);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read);
        title = (TextView) findViewById(R.id.message_read_title);
        info = (TextView) findViewById(R.id.message_read_info);
        body = (TextView) findViewById(R.id.message_read_body);
        // the inbox and pushes put it as "pm", links and notifications as "PrivateMessage"
        message = (PrivateMessage) getIntent().getSerializableExtra("pm");
        // The second key is read only when the first gives nothing.
        if (message == null) {
            message = (PrivateMessage) getIntent().getSerializableExtra("PrivateMessage");
        }
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        if (forum == null) {
            // Without a forum extra, the forum is looked up by the "tapatalk_forum_id" extra,
            // which is 0 when absent.
            forum = new ForumManager().getForum(this, getIntent().getIntExtra("tapatalk_forum_id", 0));
        }
        title.setText(message.getMsgSubject());
        // With no forum nothing is loaded, so loaded stays false and the menu never gets its
        // items.
        if (forum == null) {
            info.setText(R.string.message_read_error);
            return;
        }
        ForumStatusManager.getInstance().loadForumStatus(this, forum, new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
                ArrayList params = new ArrayList();
                params.add(message.getMsgId());
                params.add("");
                params.add(true);
                // The activity is passed as listener, so the reply reaches onEngineResponse below;
                // forumStatus is set first because the menu handlers use it.
                new TapatalkEngine(PMContentActivity.this, forumStatus, PMContentActivity.this).call("get_message", params);
            }
        });
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        Map reply = engineResponse.isSuccess() && engineResponse.getResponse() instanceof Map
                ? (Map) engineResponse.getResponse() : null;
        // A failed call, a non-map reply or a false result each show the error text and leave the
        // menu empty.
        if (reply == null || Boolean.FALSE.equals(reply.get("result"))) {
            info.setText(R.string.message_read_error);
            return;
        }
        message.setMsgFrom(MessageTask.text(reply.get("msg_from")));
        message.setMsgFromId(MessageTask.text(reply.get("msg_from_id")));
        message.setMsgSubject(MessageTask.text(reply.get("msg_subject")));
        message.setTextBody(MessageTask.text(reply.get("text_body")));
        // Recipients are cleared before refilling, so only the reply's usernames stay in the list.
        message.getMsgTo().clear();
        for (Object to : MessageTask.asArray(reply.get("msg_to"))) {
            message.getMsgTo().add(MessageTask.text(((Map) to).get("username")));
        }
        title.setText(message.getMsgSubject());
        info.setText(getString(R.string.message_read_from, message.getMsgFrom(), message.getMsgToString()));
        body.setText(Html.fromHtml(message.getTextBody()));
        // Setting loaded and calling invalidateOptionsMenu makes onCreateOptionsMenu run again and
        // add the three items.
        loaded = true;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 4, 5 and 6 are the channels that onOptionsItemSelected checks.
        if (loaded) {
            menu.add(Menu.NONE, 4, Menu.NONE, R.string.reply_conversation);
            menu.add(Menu.NONE, 5, Menu.NONE, R.string.forumnavigateactivity_menu_reply_pm_all);
            menu.add(Menu.NONE, 6, Menu.NONE, R.string.forumnavigateactivity_menu_forward_pm);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Item ids are the compose channels: 4 reply, 5 reply all, 6 forward. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Final so that the nested listener can read it when the get_quote_pm reply arrives.
        final int channel = item.getItemId();
        if (channel == 4) {
            // Reply opens the compose screen with the message as loaded, without a quote request.
            CreateMessageActivity.startReplyPrivateMessage(this, forumStatus.getId(), message, null);
            return true;
        }
        if (channel == 5 || channel == 6) {
            // get_quote_pm takes the message id. On success the quote text replaces the body
            // before compose opens; on failure the error text shows and nothing opens.
            ArrayList params = new ArrayList();
            params.add(message.getMsgId());
            new TapatalkEngine(new EngineResponseListener() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    Map reply = engineResponse.isSuccess() && engineResponse.getResponse() instanceof Map
                            ? (Map) engineResponse.getResponse() : null;
                    if (reply == null || Boolean.FALSE.equals(reply.get("result"))) {
                        info.setText(R.string.message_read_error);
                        return;
                    }
                    message.setTextBody(MessageTask.text(reply.get("text_body")));
                    if (channel == 5) {
                        // the start method of channel 5, whatever its name says
                        CreateMessageActivity.startCreatePrivateMessage(PMContentActivity.this, forumStatus.getId(), message, null);
                    } else {
                        CreateMessageActivity.startForwardPrivateMessage(PMContentActivity.this, forumStatus.getId(), message, null);
                    }
                }
            }, forumStatus, this).call("get_quote_pm", params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
