/*
 * Checks TapatalkForum as read from a directory JSON entry, and its identity across Java
 * serialisation.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapatalkForumTest {

    @Test
    public void readsTheDirectorysForum() throws Exception {
        JSONObject json = new JSONObject("{\"id\":1001,\"name\":\"ADK Gamers\",\"url\":\"http://forum.adkgamers.example\","
                + "\"description\":\"Community\",\"logo\":\"http://forum.adkgamers.example/logo.png\","
                + "\"config\":{\"version\":\"pb32_5.0.0\",\"conversation\":true}}");
        // The logo field is expected to surface as the icon URL, and conversation inside the
        // nested config as isSupportConve.
        TapatalkForum forum = TapatalkForum.getForum(json);
        // The JSON id 1001 comes back as an Integer.
        assertEquals(Integer.valueOf(1001), forum.getId());
        assertEquals("ADK Gamers", forum.getName());
        assertEquals("http://forum.adkgamers.example", forum.getUrl());
        assertEquals("http://forum.adkgamers.example/logo.png", forum.getIconUrl());
        assertTrue(forum.isSupportConve());
    }

    @Test
    public void sameIdIsSameForumAlsoAfterSerialising() throws Exception {
        // Both names are set so each accessor shows which it prefers: getUserNameOrDisplayName
        // returns the user name "kira", getDisplayNameOrUsername the display name "Kira".
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1001);
        forum.setUserName("kira");
        forum.setDisplayName("Kira");
        TapatalkForum other = new TapatalkForum();
        other.setId(1002);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(forum);
        TapatalkForum copy = (TapatalkForum) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The deserialised copy must equal the original and hash the same, while forum 1002 must
        // not equal it.
        assertEquals(forum, copy);
        assertEquals(forum.hashCode(), copy.hashCode());
        assertNotEquals(forum, other);
        assertEquals("kira", copy.getUserNameOrDisplayName());
        assertEquals("Kira", copy.getDisplayNameOrUsername());
    }
}
