package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.thread.StandInSession;
import com.tapatalk.adkgamerscom.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageActivityTest {

    private static CreateMessageActivity compose(int channel, PrivateMessage pm) throws Exception {
        StandInSession.signIn("kira");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class);
        intent.putExtra("tapatalk_forum_id", 1001);
        intent.putExtra("extra_channel", channel);
        intent.putExtra("extra_pm", pm);
        return Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
    }

    private static JSONObject newestMessage() throws Exception {
        JSONArray messages = StandInServer.forum(StandInSession.HOST).getJSONArray("messages");
        return messages.getJSONObject(messages.length() - 1);
    }

    @Test
    public void sendsANewPrivateMessageToTheTypedRecipient() throws Exception {
        final CreateMessageActivity activity = compose(3, null);
        ((EditText) activity.findViewById(R.id.conv_msgto)).setText("tomas");
        ((EditText) activity.findViewById(R.id.conv_msgsubject)).setText("Server move");
        ((EditText) activity.findViewById(R.id.conv_msgcontent)).setText("We move on Friday.");
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        StandInSession.idleUntil(() -> activity.isFinishing());

        JSONObject message = newestMessage();
        assertEquals("3", message.getJSONArray("to").getString(0));
        assertEquals("Server move", message.getString("subject"));
        assertEquals("We move on Friday.", message.getString("content"));
    }

    @Test
    public void repliesToTheSenderOfAnInboxMessage() throws Exception {
        PrivateMessage pm = new PrivateMessage();
        pm.setMsgid("5000");
        pm.setInbox(true);
        pm.setMsgFrom("ruth");
        pm.setMsgSubject("Moderator role");
        final CreateMessageActivity activity = compose(4, pm);
        ((EditText) activity.findViewById(R.id.conv_msgcontent)).setText("Yes, gladly.");
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        StandInSession.idleUntil(() -> activity.isFinishing());

        JSONObject message = newestMessage();
        assertEquals("1", message.getJSONArray("to").getString(0));
        assertEquals("Re: Moderator role", message.getString("subject"));
        assertEquals("5000", message.getString("reply_to"));
    }
}
