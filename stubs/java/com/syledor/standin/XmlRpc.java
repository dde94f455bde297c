/*
 * Parses an XML-RPC methodCall into a Call by walking the DOM, and writes results or faults back
 * as XML-RPC text through the recursive write.
 */
package com.syledor.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the forum API's wire format (XML-RPC): reads a methodCall, writes a methodResponse or a fault.
 * byte[] goes as base64, Map as struct, List / Object[] as array.
 */
final class XmlRpc {

    /** A parsed methodCall: its name and its parameters (String, Integer, Boolean, Double, byte[], Date, Map, List). */
    static final class Call {
        String method;
        List<Object> params = new ArrayList<>();
    }

    static Call parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Call call = new Call();
        Element root = doc.getDocumentElement();
        call.method = child(root, "methodName").getTextContent().trim();
        Element params = child(root, "params");
        if (params != null) {
            for (Element p : children(params, "param")) {
                call.params.add(value(child(p, "value")));
            }
        }
        return call;
    }

    private static Object value(Element v) throws Exception {
        Element typed = firstElement(v);
        if (typed == null) {
            return v.getTextContent(); // untyped value is a string
        }
        String text = typed.getTextContent();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "boolean":
                // Besides XML-RPC's 1, this also reads true, in any case, as true.
                return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
            case "double":
                return Double.valueOf(text.trim());
            case "base64":
                return Base64.getMimeDecoder().decode(text.trim());
            case "dateTime.iso8601":
                String t = text.trim();
                // XML-RPC's dateTime carries no zone, but here a value longer than 17 characters
                // is read with an offset, and anything else is read as UTC.
                SimpleDateFormat in = new SimpleDateFormat(t.length() > 17 ? "yyyyMMdd'T'HH:mm:ssXXX" : "yyyyMMdd'T'HH:mm:ss");
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                return in.parse(t);
            case "struct": {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Element m : children(typed, "member")) {
                    map.put(child(m, "name").getTextContent().trim(), value(child(m, "value")));
                }
                return map;
            }
            case "array": {
                List<Object> list = new ArrayList<>();
                Element data = child(typed, "data");
                if (data != null) {
                    for (Element e : children(data, "value")) {
                        list.add(value(e));
                    }
                }
                return list;
            }
            default:
                return text;
        }
    }

    static String response(Object result) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><params><param>");
        write(sb, result);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String fault(int code, String message) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("faultCode", code);
        f.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<methodResponse><fault>");
        write(sb, f);
        return sb.append("</fault></methodResponse>").toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object o) {
        sb.append("<value>");
        if (o instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) o)).append("</base64>");
        } else if (o instanceof Boolean) {
            sb.append("<boolean>").append((Boolean) o ? 1 : 0).append("</boolean>");
        } else if (o instanceof Integer || o instanceof Long) {
            // A Long is written under the int tag with all its digits, although XML-RPC's int is
            // 32-bit.
            sb.append("<int>").append(o).append("</int>");
        } else if (o instanceof Double) {
            sb.append("<double>").append(o).append("</double>");
        } else if (o instanceof Date) {
            sb.append("<dateTime.iso8601>").append(dateFormat().format((Date) o)).append("</dateTime.iso8601>");
        } else if (o instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                sb.append("<member><name>").append(escape(e.getKey())).append("</name>");
                write(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (o instanceof List || o instanceof Object[]) {
            sb.append("<array><data>");
            for (Object e : o instanceof List ? ((List<Object>) o).toArray() : (Object[]) o) {
                write(sb, e);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(o == null ? "" : o.toString())).append("</string>");
        }
        sb.append("</value>");
    }

    static String text(Object param) {
        return param instanceof byte[] ? new String((byte[]) param, StandardCharsets.UTF_8) : String.valueOf(param);
    }

    private static SimpleDateFormat dateFormat() {
        // Adds a +00:00 suffix, which plain XML-RPC dateTime does not have.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss'+00:00'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }

    private static Element child(Node n, String name) {
        List<Element> l = children(n, name);
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<Element> children(Node n, String name) {
        List<Element> l = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && ((Element) c).getTagName().equals(name)) l.add((Element) c);
        }
        return l;
    }
}
