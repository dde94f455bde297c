/*
 * Tests the engine's XML-RPC round trip against FixtureServer. It covers how a method and its
 * parameters are encoded and posted to the forum's mobiquo script, and how a reply's structs,
 * arrays and scalars become Java values. It also covers faults versus unreadable replies, gzip
 * with the session cookie kept between calls, and asynchronous answers delivered on the main
 * thread unless the listener reports cancellation. Each test gets a fresh server and a ForumStatus
 * whose forum address decides the request path.
 */
package com.syledor.tools.net.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.FixtureServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TapatalkEngineTest {

    /**
     * Created per test in setUp and closed in tearDown, which also clears the host property so the
     * next test starts clean.
     */
    private FixtureServer server;
    private ForumStatus status;
    /**
     * Every EngineResponse given to the shared listener, in arrival order; callSync reads its last
     * entry.
     */
    private final ArrayList<EngineResponse> replies = new ArrayList<>();
    private final EngineResponseListener listener = new EngineResponseListener() {
        @Override
        public void onEngineResponse(EngineResponse engineResponse) {
            replies.add(engineResponse);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new FixtureServer();
        TapatalkForum forum = new TapatalkForum();
        forum.setUrl("https://forum.example/board");
        // Built with a null argument and given only a forum; the forum's address is what the calls
        // below use.
        status = new ForumStatus(null);
        status.tapatalkForum = forum;
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Wraps one XML-RPC value in the envelope of a successful method response.
     */
    private static String reply(String value) {
        return "<?xml version=\"1.0\"?><methodResponse><params><param><value>" + value
                + "</value></param></params></methodResponse>";
    }

    /**
     * Runs the call on the calling thread and returns the newest response, so the listener must
     * have been called before callSync returns.
     */
    private EngineResponse callSync(String method, Object... params) {
        new TapatalkEngine(listener, status, RuntimeEnvironment.getApplication())
                .callSync(method, new ArrayList<>(Arrays.asList(params)));
        return replies.get(replies.size() - 1);
    }

    @Test
    public void encodesTheMethodCallAndPostsItToTheForumsMobiquoAddress() {
        server.reply = reply("<boolean>1</boolean>");
        // One parameter of each kind: a string with XML special characters, an int, a boolean, a
        // byte array and a string array.
        callSync("get_thread", "1 < 2 & 3", 5, true, new byte[]{1, 2}, new String[]{"103"});
        // The forum's host and path become path segments under the server's address, with
        // mobiquo/mobiquo.php appended.
        assertEquals("/forum.example/board/mobiquo/mobiquo.php", server.path);
        // The less-than and ampersand are escaped, true is written as 1, the bytes as base64, and
        // each array element gets its own value tag. contains leaves the XML header before
        // methodName unchecked.
        assertTrue(server.body.contains("<methodName>get_thread</methodName><params>"
                + "<param><value><string>1 &lt; 2 &amp; 3</string></value></param>"
                + "<param><value><int>5</int></value></param>"
                + "<param><value><boolean>1</boolean></value></param>"
                + "<param><value><base64>AQI=</base64></value></param>"
                + "<param><value><array><data><value><string>103</string></value></data></array></value></param>"
                + "</params>"));
    }

    @Test
    public void decodesStructsArraysAndScalars() {
        // One member per decoding rule: boolean, base64, int and i4, an untyped value, an ISO-8601
        // date time, and an array holding a struct and a nil.
        server.reply = reply("<struct>"
                + "<member><name>result</name><value><boolean>1</boolean></value></member>"
                + "<member><name>result_text</name><value><base64>aMOpbGxv</base64></value></member>"
                + "<member><name>total</name><value><int>12</int></value></member>"
                + "<member><name>page</name><value><i4>-2</i4></value></member>"
                + "<member><name>title</name><value>plain</value></member>"
                + "<member><name>when</name><value><dateTime.iso8601>20240102T03:04:05+01:00</dateTime.iso8601></value></member>"
                + "<member><name>topics</name><value><array><data>"
                + "<value><struct><member><name>id</name><value><string>7</string></value></member></struct></value>"
                + "<value><nil/></value></data></array></value></member>"
                + "</struct>");
        EngineResponse response = callSync("get_config");
        assertTrue(response.isSuccess());
        assertEquals("get_config", response.getMethod());
        HashMap map = (HashMap) response.getResponse();
        assertEquals(Boolean.TRUE, map.get("result"));
        // base64 content is returned as raw bytes, not decoded into a string.
        assertArrayEquals("héllo".getBytes(java.nio.charset.StandardCharsets.UTF_8), (byte[]) map.get("result_text"));
        assertEquals(12, map.get("total"));
        assertEquals(-2, map.get("page"));
        // A value with no type tag is read as a string.
        assertEquals("plain", map.get("title"));
        // The +01:00 offset is applied, so the Date is the instant one hour earlier in UTC than
        // the written clock time.
        assertEquals(new Date(1704161045000L), map.get("when"));
        Object[] topics = (Object[]) map.get("topics");
        assertEquals("7", ((HashMap) topics[0]).get("id"));
        // nil decodes to a null element, so the array keeps its length.
        assertNull(topics[1]);
    }

    @Test
    public void aFaultFailsWithItsTextAndAnUnreadableReplyIsAParseError() {
        // A fault is a well-formed failure: success is false but it is not a parse error, and
        // faultString becomes the error message.
        server.reply = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct>"
                + "<member><name>faultCode</name><value><int>4</int></value></member>"
                + "<member><name>faultString</name><value><string>Too many requests</string></value></member>"
                + "</struct></value></fault></methodResponse>";
        EngineResponse fault = callSync("get_config");
        assertFalse(fault.isSuccess());
        assertFalse(fault.isParseError());
        assertEquals("Too many requests", fault.getErrorMessage());

        // HTML is not an XML-RPC reply, so it is flagged as a parse error rather than as a fault.
        server.reply = "<html>Not found</html>";
        EngineResponse unreadable = callSync("get_config");
        assertFalse(unreadable.isSuccess());
        assertTrue(unreadable.isParseError());
    }

    @Test
    public void zippedRequestAndReplyAndTheSessionCookieAreKept() {
        // With both zip settings on, the request body must go out gzipped and the reply must still
        // decode to the plain string.
        status.setRequestZip(true);
        status.setUseZip(true);
        // Sent with the login reply only; it is cleared before the next call so the cookie can
        // only come from the engine's own store.
        server.setCookie = "sid=abc; path=/";
        server.reply = reply("<string>ok</string>");
        assertEquals("ok", callSync("login").getResponse());
        assertEquals("gzip", server.contentEncoding);
        assertTrue(server.body.contains("<methodName>login</methodName>"));
        server.setCookie = null;
        callSync("get_inbox_stat");
        // The second call sends back the name and value from the first reply's cookie without its
        // path attribute.
        assertEquals("sid=abc", server.cookie);
    }

    @Test
    public void anAsyncCallAnswersOnTheMainThreadUnlessCancelled() throws Exception {
        server.reply = reply("<int>1</int>");
        final Thread[] answeredOn = new Thread[1];
        // call returns at once and answers later through the main looper, which the loop below
        // pumps.
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                answeredOn[0] = Thread.currentThread();
                replies.add(engineResponse);
            }
        }, status, RuntimeEnvironment.getApplication()).call("get_config", new ArrayList());
        final boolean[] cancelledAnswered = new boolean[1];
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                cancelledAnswered[0] = true;
            }

            // Returning true must stop delivery even though the request itself completes.
            @Override
            public boolean isCancelled() {
                return true;
            }
        }, status, RuntimeEnvironment.getApplication()).call("get_config", new ArrayList());
        // Pumps the main looper every 20 ms until the first reply arrives or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra sleep and idle give the cancelled call time to post an answer, so its absence
        // below is meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        // The int reply decodes to the Integer 1.
        assertEquals(1, replies.get(0).getResponse());
        assertFalse(cancelledAnswered[0]);
    }
}
