/*
 * Checks how DynamicTokenLoader gets a per-forum token for the signed-in account and keeps it in
 * CacheManager2. Each reply to the TokenCallback is saved as {success, token, cached, error}, and
 * load waits until one new reply arrives and returns it. A first request asks the server, a repeat
 * is served from the cache, and a refresh asks again and replaces the cached token; an unknown
 * forum fails and caches nothing.
 */
package com.syledor.tapatalkpro.action.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.standin.StandInServer;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicTokenLoaderTest {

    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Index 0 is success, 1 the token, 2 whether it came from the cache, and 3 the error text.
     */
    private final TokenCallback callback = (success, token, cached, error) -> replies.add(new Object[]{success, token, cached, error});

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        // Empties the token cache so that the first load in each test has to reach the server.
        CacheManager2.clear();
        StandInServer.state().getJSONArray("accounts").getJSONObject(0).put("token", "t-501");
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", 501).put("username", "kira").put("token", "t-501"), true);
    }

    private Object[] load(int fid, boolean refresh) throws Exception {
        // The count is taken before the call, so the reply returned is this call's own, at index
        // before.
        int before = replies.size();
        new DynamicTokenLoader(RuntimeEnvironment.getApplication()).loadDynamicToken(fid, refresh, callback);
        long end = System.currentTimeMillis() + 10000;
        while (replies.size() == before) {
            assertTrue("no token within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies.get(before);
    }

    @Test
    public void aTokenIsCachedUntilARefreshAsksTheServerAgain() throws Exception {
        Object[] first = load(1001, false);
        assertEquals(true, first[0]);
        // The first token comes from the server, so cached is false.
        assertEquals("dyn-501-1001-1", first[1]);
        assertEquals(false, first[2]);
        Object[] cached = load(1001, false);
        assertEquals("dyn-501-1001-1", cached[1]);
        // The repeat returns the same token with cached true.
        assertEquals(true, cached[2]);
        Object[] fresh = load(1001, true);
        // The refresh gets a different token from the server, which shows it was not served from
        // the cache.
        assertEquals("dyn-501-1001-2", fresh[1]);
        // The refreshed token replaces the old one in the cache.
        assertEquals("dyn-501-1001-2", CacheManager2.get(1001));
    }

    @Test
    public void anUnknownForumGetsNoTokenAndTheErrorNamesTheCode() throws Exception {
        Object[] reply = load(999, false);
        assertEquals(false, reply[0]);
        // A failure still calls back, with an empty token rather than null.
        assertEquals("", reply[1]);
        // The error text names the server's 404, and nothing is cached for forum 999.
        assertTrue((String) reply[3], ((String) reply[3]).contains("404"));
        assertFalse(CacheManager2.get(999) != null);
    }
}
