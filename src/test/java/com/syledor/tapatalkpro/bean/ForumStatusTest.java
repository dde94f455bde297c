/*
 * Checks ForumStatus in three ways: a login reply map signing the user in or out, forum-type and
 * permission flags derived from the config's version string and guest_search, and Java
 * serialisation keeping forum id, config, sign-in and new-post marks. Each test builds its status
 * through status(), which wires a TapatalkForum with id 7 and a parsed ForumConfig. Tests that
 * need a signed-in session then feed it loginReply().
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumStatusTest {

    /**
     * Builds a status from only a version string and the guest_search flag; the id 7 set on the
     * TapatalkForum is what getForumId later reports as "7".
     */
    private static ForumStatus status(String version, boolean guestSearch) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("version", version);
        config.put("guest_search", guestSearch);
        ForumStatus status = new ForumStatus(null);
        status.tapatalkForum = new TapatalkForum();
        status.tapatalkForum.setId(7);
        status.setConfig(ForumConfig.parse(null, 7, config));
        return status;
    }

    /**
     * A successful login reply as the server map carries it: the user name arrives as UTF-8 bytes
     * and the group ids as an Object array, which the status is expected to turn into a String and
     * a String[].
     */
    private static HashMap<String, Object> loginReply() {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("result", true);
        reply.put("user_id", "2");
        reply.put("username", "kira".getBytes(StandardCharsets.UTF_8));
        reply.put("usergroup_id", new Object[]{"2", "5"});
        reply.put("can_send_pm", false);
        return reply;
    }

    @Test
    public void loginReplySignsInOrOut() {
        ForumStatus status = status("pb32_5.0.0", true);
        status.setLoginResult(loginReply());
        assertTrue(status.isLogin());
        assertEquals("2", status.getUserId());
        assertEquals("kira", status.getCurrentUserName());
        assertArrayEquals(new String[]{"2", "5"}, status.getUserGroupId());
        // PM stays enabled although can_send_pm is false, so the two flags are expected to be read
        // separately.
        assertTrue(status.isPmEnable());
        assertFalse(status.isCanSendPm());
        assertFalse(status.isTtInvite());

        HashMap<String, Object> refused = new HashMap<>();
        refused.put("result", false);
        status.setLoginResult(refused);
        assertFalse(status.isLogin());
    }

    @Test
    public void flagsFollowConfigAndSignIn() {
        ForumStatus status = status("vb40_4.2.1", false);
        assertTrue(status.isVB() && status.isVB4());
        assertFalse(status.isVB3() || status.isPB() || status.isXF());
        // With guest_search false and no sign-in, search and who's-online are both off; the same
        // login reply then turns both on.
        assertFalse(status.isCanSearch());
        assertFalse(status.isCanWhoOnline());
        status.setLoginResult(loginReply());
        assertTrue(status.isCanSearch());
        assertTrue(status.isCanWhoOnline());
    }

    @Test
    public void serialisedStatusKeepsForumConfigAndSession() throws Exception {
        ForumStatus status = status("xf10_1.0", true);
        status.setLoginResult(loginReply());
        status.addNewPostForForum("12");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(status);
        ForumStatus copy = (ForumStatus) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("7", copy.getForumId());
        assertTrue(copy.isXF());
        assertTrue(copy.isLogin());
        assertEquals("kira", copy.getCurrentUserName());
        assertTrue(copy.checkNewPost("12"));
        copy.cleanNewPost("12");
        assertFalse(copy.checkNewPost("12"));
    }
}
