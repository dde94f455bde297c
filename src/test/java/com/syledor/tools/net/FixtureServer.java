/*
 * Runs a local HTTP server on a free loopback port that answers every path with one configurable
 * reply. It records the last request's path, query, body, encoding and cookie in public fields.
 * The constructor points the HttpRequest server property at that port, so the code under test
 * reaches it, and close stops the server and clears the property. Use it in try-with-resources or
 * a teardown so later tests are not sent to a dead port.
 */
package com.syledor.tools.net;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A one-reply HTTP server for the net tests; the host setting points at it. Keeps the last request. */
public final class FixtureServer implements AutoCloseable {

    /**
     * Written by the handler on the server's own thread; tests read these fields only after the
     * client has received the reply.
     */
    public String path;
    public String query;
    public String body;
    public String contentEncoding;
    public String cookie;
    /**
     * Until a test sets its own text, every request is answered with an empty JSON object.
     */
    public String reply = "{}";
    /**
     * When not null, sent as a Set-Cookie header on every reply until set back to null.
     */
    public String setCookie;
    private final HttpServer server;

    public FixtureServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the property
        // value.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            contentEncoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            byte[] in = HttpRequest.readAll(ex.getRequestBody());
            // A gzipped request body is inflated, so body always holds the readable text whichever
            // way the client sent it.
            if ("gzip".equals(contentEncoding)) {
                in = HttpRequest.readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(in)));
            }
            body = new String(in, StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Only an exact "gzip" Accept-Encoding value gets a compressed reply, marked with a
            // matching Content-Encoding header.
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Accept-Encoding"))) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            if (setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            // The length given is that of the bytes actually written, compressed or not.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set only after start, so nothing is sent here before the server is listening.
        System.setProperty(HttpRequest.SERVER_PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(HttpRequest.SERVER_PROPERTY);
    }
}
