/*
 * Checks the lenient readers over JSON objects, XML-RPC result maps and intent extras. The
 * get-style methods coerce numbers, strings and nulls across types. The JSON parser's opt-style
 * methods follow org.json's rules instead. A null source answers defaults rather than throwing.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void getReadsLenientlyWhereOptFollowsJson() throws Exception {
        ResponseParser parser = new ResponseParser(new JSONObject(
                "{\"flag\":1,\"off\":\"0\",\"count\":\"12\",\"name\":null,\"id\":7,\"w\":\"x\"}"));
        assertTrue(parser.getBoolean("flag"));
        // getBoolean takes the number 1 as true. optBoolean, as in org.json, accepts only a
        // boolean or the text "true", so the same value gives false.
        assertFalse(parser.optBoolean("flag"));
        // The string "0" reads as false and overrides the default true.
        assertFalse(parser.getBoolean("off", true));
        assertEquals(12, parser.getInt("count"));
        // A JSON null counts as absent, so the default comes back.
        assertEquals("dflt", parser.getString("name", "dflt"));
        // A number read as a string gives its decimal text.
        assertEquals("7", parser.getString("id", ""));
        // The text "x" cannot be parsed, so the default 0 comes back, while the quoted "12" parses
        // to 12.
        assertEquals(Integer.valueOf(0), parser.optInteger("w", 0));
        assertEquals(Integer.valueOf(12), parser.optInteger("count", 0));
        // A parser over null acts as an empty object: no keys, null objects and default strings.
        ResponseParser empty = new ResponseParser(null);
        assertFalse(empty.has("x"));
        assertNull(empty.optJSONObject("config"));
        assertEquals("", empty.optString("url", ""));
    }

    @Test
    public void eventParamsReadXmlRpcValues() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", Boolean.FALSE);
        // XML-RPC base64 values arrive as byte arrays; getString turns them back into text.
        map.put("result_text", "Sorry".getBytes(StandardCharsets.UTF_8));
        map.put("api_level", "4");
        map.put("push", "1");
        EventParams params = new EventParams(map);
        // A stored Boolean.FALSE wins over the default true, while a missing key gets the default.
        assertFalse(params.getBoolean("result", true));
        assertTrue(params.getBoolean("missing", true));
        assertEquals("Sorry", params.getString("result_text", ""));
        // The string "4" parses to 4; on the next line the text "1" reads as true, unlike
        // optBoolean on the JSON parser above.
        assertEquals(4, params.optInt("api_level", 3));
        assertTrue(params.optBoolean("push"));
        assertEquals("", params.optString("version"));
        assertTrue(params.containsKey("push"));
    }

    @Test
    public void argumentsAndPushExtrasReadAsTheirTypes() {
        // Both extras are stored as strings; ArgumentBooleanReader converts them to int and
        // boolean when read.
        Intent intent = new Intent().putExtra("fid", "1001").putExtra("tag_bool_is_save_profile", "true");
        ArgumentBooleanReader reader = new ArgumentBooleanReader(intent);
        assertEquals(1001, reader.getInt("fid"));
        assertTrue(reader.getBoolean("tag_bool_is_save_profile"));
        assertEquals("", reader.getString("room_id", ""));
        // A null intent reads as empty, so any boolean is false.
        assertFalse(new ArgumentBooleanReader((Intent) null).getBoolean("x"));
    }
}
