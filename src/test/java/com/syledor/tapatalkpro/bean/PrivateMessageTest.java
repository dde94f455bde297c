/*
 * Checks how a private message builds its reply-all and recipient strings, joining names with a
 * semicolon.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PrivateMessageTest {

    @Test
    public void replyAllGoesToSenderAndRecipientsButTheUser() throws Exception {
        PrivateMessage message = new PrivateMessage();
        message.setMsgFrom("ann");
        // Reflection writes the private msgTo list directly, so the recipients include the user
        // passed below, "me".
        Field to = PrivateMessage.class.getDeclaredField("msgTo");
        to.setAccessible(true);
        to.set(message, new ArrayList<String>(Arrays.asList("me", "bob")));

        assertEquals("ann;bob", message.getReplyAllString("me"));
        assertEquals("me;bob", message.getMsgToString());
    }
}
