/*
 * Shows one forum conversation. onCreate works out the conversation id and forum from the extras
 * or the "hashmap" extra, prefers the saved copy of the forum, loads its status, and then calls
 * get_conversation. onEngineResponse renders the title, participant names and messages as HTML,
 * builds a Conversation, records the last message, and rebuilds the menu. Reply appears only after
 * a successful load, and quote only when at least one message was read. Quote first fetches the
 * text with get_quote_conversation and then opens the compose screen.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a forum conversation (get_conversation): its title, participants and messages, oldest
 * first; reply, and quote of the last message (get_quote_conversation), open CreateMessageActivity.
 */
public class TkConversationActivity extends BaseActivity implements EngineResponseListener {

    /**
     * Taken from the "conv_id" extra unless a "hashmap" extra is present, whose conv_id then takes
     * precedence.
     */
    String convId;
    TextView title;
    TextView info;
    TextView body;
    ForumStatus forumStatus;
    /** Filled from the reply: id, title and participants, as the compose screen reads them. */
    Conversation conversation;
    /**
     * The loop overwrites it for each message, so it ends up holding the id of the last one; quote
     * sends it to the server.
     */
    String lastMsgId;
    /**
     * Carries only the author of the last message, which the quote screen receives with the quoted
     * text.
     */
    ConversationData lastMessage;

    public static void startNeedConfig(Activity activity, Conversation conversation, int forumId, boolean needGetConfig) {
        Intent intent = new Intent(activity, TkConversationActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("conv_id", conversation.getConv_id());
        // Stored as an int; onCreate reads it back as an Object and passes it through
        // String.valueOf, so a number or its text both work.
        intent.putExtra("tapatalk_forum_id", forumId);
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
        Intent intent = getIntent();
        // notifications and pushes put their extras in "hashmap"
        HashMap map = (HashMap) intent.getSerializableExtra("hashmap");
        convId = intent.getStringExtra("conv_id");
        TapatalkForum forum = (TapatalkForum) intent.getSerializableExtra("tapatalkforum");
        if (map != null) {
            // When the map is present its value wins even if it is null, and a non-String value
            // throws ClassCastException.
            convId = (String) map.get("conv_id");
            if (forum == null) {
                forum = (TapatalkForum) map.get("tapatalkforum");
            }
        }
        // Shows a title at once from the passed Conversation; conv_title from the reply replaces
        // it later.
        if (intent.getSerializableExtra("conversation") instanceof Conversation) {
            title.setText(((Conversation) intent.getSerializableExtra("conversation")).getConvTitle());
        }
        ForumManager forumManager = new ForumManager();
        // the saved forum holds the account's sign-in
        if (forum != null && forumManager.getForum(this, forum.getId()) != null) {
            forum = forumManager.getForum(this, forum.getId());
        } else if (forum == null) {
            Object id = intent.getExtras().get("tapatalk_forum_id");
            forum = forumManager.getForum(this, String.valueOf(id));
        }
        // Without a forum nothing is requested, so conversation stays null and the menu stays
        // empty.
        if (forum == null) {
            info.setText(R.string.message_read_error);
            return;
        }
        // The listener does not override onError, so a failed status load leaves the screen
        // without any message.
        ForumStatusManager.getInstance().loadForumStatus(this, forum, new OnForumStatusLoadListener() {
            @Override
            public void onSuccess(ForumStatus status) {
                forumStatus = status;
                ArrayList params = new ArrayList();
                params.add(convId);
                params.add(0);
                params.add(49);
                params.add(true);
                // The activity acts as both response listener and context, so the reply arrives in
                // onEngineResponse.
                new TapatalkEngine(TkConversationActivity.this, forumStatus, TkConversationActivity.this)
                        .call("get_conversation", params);
            }
        });
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Anything other than a successful Map reply counts as a failure.
        Map reply = engineResponse.isSuccess() && engineResponse.getResponse() instanceof Map
                ? (Map) engineResponse.getResponse() : null;
        // Only an explicit false result counts as an error; a reply without a result key is
        // treated as success.
        if (reply == null || Boolean.FALSE.equals(reply.get("result"))) {
            info.setText(R.string.message_read_error);
            return;
        }
        title.setText(text(reply.get("conv_title")));
        // Missing participants give an empty map, so the names line is empty and message authors
        // are blank.
        Map participants = reply.get("participants") instanceof Map ? (Map) reply.get("participants") : new HashMap();
        StringBuilder names = new StringBuilder();
        for (Object p : participants.values()) {
            // Names are joined with ", ", so two participants show as "first, second".
            names.append(names.length() > 0 ? ", " : "").append(text(((Map) p).get("username")));
        }
        info.setText(getString(R.string.message_read_participants, names));
        Conversation loaded = new Conversation();
        loaded.setConv_id(convId);
        loaded.setConv_subject(text(reply.get("conv_title")));
        // Participants are keyed by user id; the same text keys are used to find each message's
        // author further on.
        for (Object key : participants.keySet()) {
            Participant participant = new Participant();
            participant.setUserId(text(key));
            participant.setUserName(text(((Map) participants.get(key)).get("username")));
            participant.setIcon_url(text(((Map) participants.get(key)).get("icon_url")));
            loaded.partcipated.put(text(key), participant);
        }
        StringBuilder html = new StringBuilder();
        Object list = reply.get("list");
        // The list may arrive as a java.util.List or as an array; any other value means there are
        // no messages.
        Object[] messages = list instanceof java.util.List ? ((java.util.List) list).toArray()
                : list instanceof Object[] ? (Object[]) list : new Object[0];
        for (Object item : messages) {
            Map m = (Map) item;
            // The author id is turned into text, so the lookup matches only when the participant
            // map's keys are strings.
            Object author = participants.get(text(m.get("msg_author_id")));
            html.append("<b>").append(author instanceof Map ? text(((Map) author).get("username")) : "")
                    .append("</b><br/>").append(text(m.get("msg_content"))).append("<br/><br/>");
            // An empty list leaves lastMsgId null on the first load, which hides the quote item.
            lastMsgId = text(m.get("msg_id"));
            lastMessage = new ConversationData();
            lastMessage.setParticipant(loaded.partcipated.get(text(m.get("msg_author_id"))));
        }
        body.setText(Html.fromHtml(html.toString()));
        // Set only after a full successful parse; invalidateOptionsMenu then rebuilds the menu,
        // which now offers reply and possibly quote.
        conversation = loaded;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (conversation != null) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.reply_conversation);
            if (lastMsgId != null) {
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.message_read_quote);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Item ids are the compose channels: 1 reply, 2 quote. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // forumStatus is set by now, because conversation is filled only from a reply
            // requested after the status loaded.
            CreateMessageActivity.startReplyConversation(this, forumStatus.getId(), conversation, null);
            return true;
        }
        if (item.getItemId() == 2) {
            ArrayList params = new ArrayList();
            params.add(convId);
            params.add(lastMsgId);
            new TapatalkEngine(new EngineResponseListener() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    // Uses the same failure rule as get_conversation: a non-Map reply or an
                    // explicit false result shows the error text.
                    Map reply = engineResponse.isSuccess() && engineResponse.getResponse() instanceof Map
                            ? (Map) engineResponse.getResponse() : null;
                    if (reply == null || Boolean.FALSE.equals(reply.get("result"))) {
                        info.setText(R.string.message_read_error);
                        return;
                    }
                    // The quoted text comes from text_body and goes to the compose screen together
                    // with the last message's author.
                    CreateMessageActivity.startQuoteConversation(TkConversationActivity.this, forumStatus.getId(),
                            conversation, lastMessage, text(reply.get("text_body")));
                }
            }, forumStatus, this).call("get_quote_conversation", params);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            // Bytes are decoded with the platform default charset.
            return new String((byte[]) value);
        }
        // Null becomes an empty string, so a missing field shows as blank rather than "null".
        return value == null ? "" : String.valueOf(value);
    }
}
