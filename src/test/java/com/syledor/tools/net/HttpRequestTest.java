/*
 * Exercises HttpRequest against FixtureServer in three ways: the rewrite that sends every address
 * to the configured host, a form POST whose JSON answer arrives on the main thread, and a result
 * callback whose parsing runs off the main thread. Answers are delivered through Robolectric's
 * main looper, which does not run by itself here. The tests therefore pump it until a result slot
 * fills.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void theHostSettingSendsEveryAddressToTheServerUnderItsHost() {
        // With the property cleared, serverUrl must return the address unchanged.
        System.clearProperty(HttpRequest.SERVER_PROPERTY);
        assertEquals("https://apis.forumhub.example/api/forum/get?fid=1",
                HttpRequest.serverUrl("https://apis.forumhub.example/api/forum/get?fid=1"));
        System.setProperty(HttpRequest.SERVER_PROPERTY, "127.0.0.1:40123");
        try {
            // With the property set, the scheme becomes http. The original host becomes the first
            // path segment under the configured host and port, and the original path and query
            // follow it.
            assertEquals("http://127.0.0.1:40123/apis.forumhub.example/api/forum/get?fid=1",
                    HttpRequest.serverUrl("https://apis.forumhub.example/api/forum/get?fid=1"));
            // The scheme is matched regardless of case, and the original host's port is dropped.
            assertEquals("http://127.0.0.1:40123/forum.example/mobiquo/mobiquo.php",
                    HttpRequest.serverUrl("HTTP://forum.example:8080/mobiquo/mobiquo.php"));
            // A host with no path still gets a slash before the query, or at the end when there is
            // no query.
            assertEquals("http://127.0.0.1:40123/forum.example/?a=b", HttpRequest.serverUrl("http://forum.example?a=b"));
            assertEquals("http://127.0.0.1:40123/forum.example/", HttpRequest.serverUrl("http://forum.example"));
        } finally {
            // Cleared in finally so a failed assertion does not leave later tests pointed at this
            // address.
            System.clearProperty(HttpRequest.SERVER_PROPERTY);
        }
    }

    /**
     * Polls every 20 ms for up to 10 seconds, running queued main-looper tasks each round, until
     * slot[0] is set. On timeout it returns quietly and leaves the failure to the assertions that
     * follow.
     */
    private static void idleUntil(Object[] slot) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postSendsTheFormAndAnswersTheJsonOnTheMainThread() throws Exception {
        try (FixtureServer server = new FixtureServer()) {
            server.reply = "{\"status\":true,\"data\":{\"n\":3}}";
            // Slot 0 gets the response and slot 1 the thread that delivered it. Slot 0 is written
            // last so the wait cannot end before slot 1 is filled.
            final Object[] answer = new Object[2];
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("username", "a b&c");
            // LinkedHashMap keeps insertion order, which the exact body string below depends on;
            // the integer 2 is sent as its decimal text.
            params.put("page", 2);
            new HttpRequest(RuntimeEnvironment.getApplication()).post("https://sso.forumhub.example/v2/signin", params,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            answer[1] = Thread.currentThread();
                            answer[0] = response;
                        }
                    });
            idleUntil(answer);
            assertEquals("/sso.forumhub.example/v2/signin", server.path);
            // Form encoding turns the space into "+" and the "&" into "%26", so the value cannot
            // split into extra parameters.
            assertEquals("username=a+b%26c&page=2", server.body);
            assertEquals(3, ((JSONObject) answer[0]).getJSONObject("data").getInt("n"));
            assertSame(Looper.getMainLooper().getThread(), answer[1]);
        }
    }

    @Test
    public void aResultCallbackParsesOffTheMainThreadAndAFailedRequestAnswersNull() throws Exception {
        try (FixtureServer server = new FixtureServer()) {
            // A reply that is not JSON gives the parse step a null result, which is why the
            // expected text is "parsed null".
            server.reply = "not json";
            final Object[] answer = new Object[2];
            new HttpRequest(RuntimeEnvironment.getApplication()).get("http://apis.example/x", new ResultCallback() {
                @Override
                public Object parseResponse(Object result) {
                    answer[1] = Thread.currentThread();
                    return "parsed " + result;
                }

                @Override
                public void onResult(Object result) {
                    answer[0] = result;
                }
            });
            idleUntil(answer);
            assertEquals("parsed null", answer[0]);
            // parseResponse must have run on a worker thread, unlike onResponse in the test above.
            assertNotSame(Looper.getMainLooper().getThread(), answer[1]);
        }
        final Object[] none = {"unset"};
        // Port 1 on loopback is not served, so the request fails. Nothing waits afterwards, so
        // requestSync must call back before it returns, replacing the preset text with null.
        new HttpRequest(RuntimeEnvironment.getApplication()).requestSync("http://127.0.0.1:1/closed", new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                none[0] = response;
            }
        });
        assertNull(none[0]);
    }
}
