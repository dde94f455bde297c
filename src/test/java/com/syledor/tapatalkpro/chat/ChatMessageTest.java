/*
 * Checks how ChatMessage.fromMessage turns a stored BMessage into a chat row. The layout type
 * depends on the message type and on whether the sender is the current user. A message with no
 * sender yields no row, and a sender named tapasr_guest shows as Unregistered. Setup stores two
 * users and a one-to-one thread, and the message helper builds each message against them.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    private BUser me;
    private BUser other;
    private BThread thread;

    @Before
    public void setUp() {
        // User 1 plays the current user and user 2 the peer; the peer's name is the one the guest
        // check relies on.
        me = DaoCore.a(BUser.class, "1");
        other = DaoCore.a(BUser.class, "2");
        other.setName("tapasr_guest");
        thread = DaoCore.a(BThread.class, "0-1-2");
    }

    private BMessage message(BUser sender, int type, String text) {
        BMessage m = new BMessage();
        // The id is m, then the type, then the sender id, so each type and sender pair gets its
        // own id, for example m01 for a text from user 1; two messages with the same pair would
        // share an id.
        m.setEntityID("m" + type + sender.getEntityID());
        m.setType(type);
        m.setText(text);
        m.setDate(new Date());
        m.setSender(sender);
        m.setThread(thread);
        return DaoCore.a(m);
    }

    @Test
    public void layoutTypeFollowsMessageTypeAndSender() {
        // Worked mapping: type 0 gives layout 0 when sent by the current user and 1 when received.
        // Type 2, an image address, gives 2 and 3. A received type 11 notice gives 6.
        assertEquals(0, ChatMessage.fromMessage(message(me, 0, "hi"), me.getId(), thread.getId(), null).getLayoutType());
        assertEquals(1, ChatMessage.fromMessage(message(other, 0, "hi"), me.getId(), thread.getId(), null).getLayoutType());
        assertEquals(2, ChatMessage.fromMessage(message(me, 2, "http://x/a.png"), me.getId(), thread.getId(), null).getLayoutType());
        assertEquals(3, ChatMessage.fromMessage(message(other, 2, "http://x/a.png"), me.getId(), thread.getId(), null).getLayoutType());
        assertEquals(6, ChatMessage.fromMessage(message(other, 11, "joined"), me.getId(), thread.getId(), null).getLayoutType());
    }

    @Test
    public void messageWithoutSenderGivesNoRowAndGuestsShowAsUnregistered() {
        BMessage orphan = new BMessage();
        orphan.setDate(new Date());
        assertNull(ChatMessage.fromMessage(orphan, me.getId(), thread.getId(), null));

        ChatMessage guest = ChatMessage.fromMessage(message(other, 0, "hi"), me.getId(), thread.getId(), null);
        assertEquals("Unregistered", guest.getDisplayName());
        // The resources path of this text message is the sender's id, 2.
        assertEquals("2", guest.getResourcesPath());
    }
}
