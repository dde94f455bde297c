/*
 * Builds XML-RPC methodCall bodies as UTF-8 bytes and reads methodResponse streams back into plain
 * Java values. methodCall sends each parameter through value, which picks an element by Java type
 * and recurses into maps, arrays and lists. parseResponse steps a pull parser to either a fault,
 * thrown as Fault, or the first param, decoded by readValue and readTyped. Each of those leaves
 * the parser on the end tag it consumed, so the caller's loop resumes in step.
 */
package com.syledor.tools.net.forum;

import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * XML-RPC encoding of a methodCall and decoding of a methodResponse: struct → HashMap, array →
 * Object[], base64 → byte[], boolean → Boolean, int/i4 → Integer, i8 → Long, double → Double,
 * dateTime.iso8601 → Date, string → String.
 */
final class XmlRpc {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** A fault reply: faultCode and faultString. */
    static final class Fault extends Exception {
        /**
         * The faultCode, or 0 when the fault has none or it is not a number.
         */
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private XmlRpc() {
    }

    static byte[] methodCall(String method, List<?> params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
        escape(xml, method);
        xml.append("</methodName><params>");
        // Params become param elements in list order; a null list gives an empty params element.
        if (params != null) {
            for (Object param : params) {
                xml.append("<param>");
                value(xml, param);
                xml.append("</param>");
            }
        }
        xml.append("</params></methodCall>");
        return xml.toString().getBytes(UTF8);
    }

    private static void value(StringBuilder xml, Object v) {
        xml.append("<value>");
        if (v == null) {
            xml.append("<nil/>");
        } else if (v instanceof String) {
            xml.append("<string>");
            escape(xml, (String) v);
            xml.append("</string>");
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            xml.append("<int>").append(v).append("</int>");
        } else if (v instanceof Long) {
            xml.append("<i8>").append(v).append("</i8>");
        } else if (v instanceof Number) {
            xml.append("<double>").append(((Number) v).doubleValue()).append("</double>");
        } else if (v instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) v ? 1 : 0).append("</boolean>");
        } else if (v instanceof byte[]) {
            xml.append("<base64>").append(Base64.encodeToString((byte[]) v, Base64.NO_WRAP)).append("</base64>");
        } else if (v instanceof Date) {
            // Dates are written in UTC in the compact yyyyMMddTHH:mm:ss form that parseDate also
            // reads.
            xml.append("<dateTime.iso8601>").append(dateFormat("yyyyMMdd'T'HH:mm:ss").format((Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) v).entrySet()) {
                xml.append("<member><name>");
                // Keys go through String.valueOf, so an Integer key 7 becomes the member name "7";
                // members follow the map's own iteration order.
                escape(xml, String.valueOf(member.getKey()));
                xml.append("</name>");
                value(xml, member.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else if (v instanceof Object[] || v instanceof List) {
            xml.append("<array><data>");
            // A List is copied to an array so both shapes share one loop.
            for (Object item : v instanceof List ? ((List<?>) v).toArray() : (Object[]) v) {
                value(xml, item);
            }
            xml.append("</data></array>");
        } else {
            // Any other type, such as a Set, stops encoding with IllegalArgumentException.
            throw new IllegalArgumentException("No XML-RPC type for " + v.getClass().getName());
        }
        xml.append("</value>");
    }

    /**
     * Only <, > and & are replaced; every other character is appended as it is.
     */
    private static void escape(StringBuilder xml, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '&': xml.append("&amp;"); break;
                default: xml.append(c);
            }
        }
    }

    /** The decoded value of a methodResponse; throws Fault for a fault reply. */
    static Object parseResponse(InputStream in) throws XmlPullParserException, IOException, Fault {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take the charset from the XML declaration.
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "methodResponse");
        parser.nextTag();
        if ("fault".equals(parser.getName())) {
            parser.nextTag();
            Object fault = readValue(parser);
            // A fault whose value is not a struct still throws, with code 0 and the message
            // "null".
            Map<?, ?> struct = fault instanceof Map ? (Map<?, ?>) fault : new HashMap<>();
            Object code = struct.get("faultCode");
            Object text = struct.get("faultString");
            throw new Fault(code instanceof Number ? ((Number) code).intValue() : 0,
                    text instanceof byte[] ? new String((byte[]) text, UTF8) : String.valueOf(text));
        }
        parser.require(XmlPullParser.START_TAG, null, "params");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "param");
        parser.nextTag();
        // Only the first param is read; the rest of the stream is left unread.
        return readValue(parser);
    }

    /** Reads a <value> element, the parser on its start tag; leaves it on its end tag. */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "value");
        StringBuilder text = new StringBuilder();
        Object result = null;
        boolean typed = false;
        // Text and typed children are gathered together; when a type element appears the
        // surrounding whitespace is ignored, and with several the last one read is returned.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                result = readTyped(parser);
                typed = true;
            }
        }
        // A value without a type element is a string.
        return typed ? result : text.toString();
    }

    private static Object readTyped(XmlPullParser parser) throws XmlPullParserException, IOException {
        String type = parser.getName();
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<>();
            // Within a member, name and value may come in either order; a missing name stores the
            // value under a null key, a missing value stores null.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                parser.require(XmlPullParser.START_TAG, null, "member");
                String name = null;
                Object value = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if ("name".equals(parser.getName())) {
                        name = parser.nextText();
                    } else {
                        value = readValue(parser);
                    }
                }
                map.put(name, value);
            }
            return map;
        }
        if ("array".equals(type)) {
            List<Object> items = new ArrayList<>();
            // nextTag skips whitespace to reach data; after the item loop stops on the data end
            // tag, the second nextTag moves onto the array end tag that readValue expects.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "data");
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                items.add(readValue(parser));
            }
            parser.nextTag();
            return items.toArray();
        }
        if ("nil".equals(type)) {
            // An empty nil element still reports an end tag, which nextTag steps onto.
            parser.nextTag();
            return null;
        }
        // nextText leaves the parser on the type's end tag; the text is trimmed, so " 12 " parses
        // as 12, while a malformed number throws NumberFormatException.
        String text = parser.nextText().trim();
        switch (type) {
            case "string":
                return text;
            case "int":
            case "i4":
                return Integer.valueOf(text);
            case "i8":
                return Long.valueOf(text);
            case "boolean":
                // Only "1" or "true" in any case is true; anything else, "0" included, is false.
                return "1".equals(text) || "true".equalsIgnoreCase(text);
            case "double":
                return Double.valueOf(text);
            case "base64":
                return Base64.decode(text, Base64.DEFAULT);
            case "dateTime.iso8601":
                return parseDate(text);
            default:
                throw new XmlPullParserException("Unknown XML-RPC type " + type);
        }
    }

    /** yyyyMMddTHH:mm:ss (UTC) or with an offset (+08:00, Z); dashes in the date are allowed. */
    private static Date parseDate(String text) throws XmlPullParserException {
        // Any dash sends the text down the substring path, which strips dashes from the first ten
        // characters only, so a negative offset such as -05:00 keeps its sign. The zone is
        // whatever follows the 17-character yyyyMMddTHH:mm:ss, with colons removed: +08:00 becomes
        // +0800 and Z becomes +0000.
        String date = text.replace("-", "").length() == text.length() ? text
                : text.substring(0, 10).replace("-", "") + text.substring(10);
        String zone = date.length() > 17 ? date.substring(17).replace(":", "") : "";
        try {
            if (zone.isEmpty()) {
                return dateFormat("yyyyMMdd'T'HH:mm:ss").parse(date);
            }
            return dateFormat("yyyyMMdd'T'HH:mm:ssZ").parse(date.substring(0, 17) + ("Z".equals(zone) ? "+0000" : zone));
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            // Bad values and text too short to cut both come out as XmlPullParserException, the
            // same error as any malformed reply.
            throw new XmlPullParserException("Bad dateTime.iso8601 " + text);
        }
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        // A new formatter per call keeps calls on different worker threads from sharing one
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
