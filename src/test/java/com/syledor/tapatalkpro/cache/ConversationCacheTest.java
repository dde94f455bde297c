/*
 * Checks that ConversationCache stores messaged users per forum id and finds them by name pattern,
 * by latest save, or by id and name.
 */
package com.syledor.tapatalkpro.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationCacheTest {

    @Before
    public void newRun() throws Exception {
        // Clearing the private singleton lets getInstance build a new cache for this run.
        Field instance = ConversationCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static UserBean user(int id, String name) {
        UserBean user = new UserBean();
        user.setFuid(id);
        user.setForumUsername(name);
        return user;
    }

    @Test
    public void messagedUsersAreSuggestedPerForumByName() throws Exception {
        ConversationCache cache = ConversationCache.getInstance(RuntimeEnvironment.getApplication());
        cache.saveUser("7", user(1, "john"));
        cache.saveUser("7", user(2, "joan"));
        cache.saveUser("7", user(3, "mary"));
        cache.saveUser("8", user(4, "jo"));
        // The pause puts john's second save after the others in time; getUsers("7", 1) is then
        // expected to return john.
        Thread.sleep(2);
        UserBean invited = user(1, "john");
        invited.setIsSendInviteEmail(1);
        cache.saveUser("7", invited);

        // The pattern "jo%" matches john and joan in forum 7 only; re-saving john adds no fourth
        // row, so forum 7 still has three users and the later save's invite flag wins.
        assertEquals(2, cache.searchUsers("7", "jo%", 20).size());
        assertEquals("john", cache.getUsers("7", 1).get(0).getForumUsername());
        assertEquals(3, cache.getConversationUsers("7").size());
        assertEquals(1, cache.findUsers("8", "jo").size());
        assertEquals(1, cache.getUser("7", "1", "john").getIsSendInviteEmail());
        // Lookup with id "0" still finds mary by name, giving fuid 3.
        assertEquals(3, cache.getUser("7", "0", "mary").getFuid());
        assertNull(cache.getUser("8", "1", "john"));
    }
}
