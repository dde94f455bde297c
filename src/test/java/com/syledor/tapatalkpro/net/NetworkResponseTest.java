/*
 * Checks how NetworkResponse.parse reads a directory reply, from either a JSONObject or a raw
 * string, into a success flag, a message, an error code and an object or array payload.
 */
package com.syledor.tapatalkpro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkResponseTest {

    @Test
    public void readsTheDirectoryReply() throws Exception {
        // The description is empty here, so getMessage falls back to the message field. In the
        // failing reply below, the non-empty description wins over the message "x".
        NetworkResponse ok = NetworkResponse.parse(new JSONObject(
                "{\"status\":1,\"description\":\"\",\"message\":\"Done\",\"data\":{\"token\":\"t\"}}"));
        assertTrue(ok.isSuccess());
        assertEquals("Done", ok.getMessage());
        assertEquals("t", ok.getData().getString("token"));
        // Because data is an object, the array accessor returns null.
        assertNull(ok.getDataArray());

        // The string overload also accepts a boolean status, and false counts as failure. The code
        // field becomes the error code, and an array in data is reached through getDataArray.
        NetworkResponse failed = NetworkResponse.parse(
                "{\"status\":false,\"code\":111,\"description\":\"Invalid token\",\"message\":\"x\",\"data\":[1]}");
        assertFalse(failed.isSuccess());
        assertEquals("Invalid token", failed.getMessage());
        assertEquals(111, failed.getErrorCode());
        assertEquals(1, failed.getDataArray().length());
    }

    @Test
    public void noReplyOrNoJsonGivesNull() {
        // A null reply and text that is not JSON both give null instead of throwing, so callers
        // must check for null.
        assertNull(NetworkResponse.parse(null));
        assertNull(NetworkResponse.parse("<html>"));
    }
}
