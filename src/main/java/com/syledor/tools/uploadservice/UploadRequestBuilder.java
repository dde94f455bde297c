/*
 * Collects an upload's address, headers, text fields and one file through chained setters, then
 * build wraps the builder in a Request. A Request is either handed to OkDirectoryHttpUtils or
 * OkForumHttpUtils, or sent by send, which writes the whole multipart body itself over
 * HttpURLConnection: each text field, the file part's header, the file bytes in 8192-byte chunks
 * with progress reported by upload id, and the closing boundary.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.okhttp.DirectoryHttpCallBack;
import com.syledor.tools.net.okhttp.ForumHttpCallback;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.progress.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a multipart/form-data POST: address, upload id, headers, text fields and one file.
 */
public final class UploadRequestBuilder {

    private String url;
    private Integer uploadId;
    /**
     * Both maps start empty, so send can loop over them when headers or params is never called;
     * the setters keep the caller's map, not a copy.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Used as given in the Content-Type header and before every part, so it must not occur inside
     * a field value or the file bytes.
     */
    private String boundary;
    private String fieldName;
    private String fileName;
    /**
     * Holds a File, an InputStream or a byte[]; only one file is kept, so a second addFile
     * replaces the first.
     */
    private Object file;

    public UploadRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public UploadRequestBuilder uploadId(Integer uploadId) {
        this.uploadId = uploadId;
        return this;
    }

    public UploadRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public UploadRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public UploadRequestBuilder boundary(String boundary) {
        this.boundary = boundary;
        return this;
    }

    public UploadRequestBuilder addFile(String fieldName, String fileName, File file) {
        return setFile(fieldName, fileName, file);
    }

    public UploadRequestBuilder addFile(String fieldName, String fileName, InputStream stream) {
        return setFile(fieldName, fileName, stream);
    }

    public UploadRequestBuilder addFile(String fieldName, String fileName, byte[] data) {
        return setFile(fieldName, fileName, data);
    }

    private UploadRequestBuilder setFile(String fieldName, String fileName, Object file) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.file = file;
        return this;
    }

    public Request build() {
        return new Request(this);
    }

    /** A built upload; execute sends it on the utils' worker and answers on the main thread. */
    public static final class Request {
        /**
         * The builder itself is kept, so changes made to it after build still show up when send
         * runs.
         */
        private final UploadRequestBuilder b;
        /**
         * Timeouts are in milliseconds and default to 0, which HttpURLConnection takes as no
         * timeout.
         */
        private long writeTimeOut;
        private long readTimeOut;
        private long connTimeOut;

        Request(UploadRequestBuilder builder) {
            this.b = builder;
        }

        public Request writeTimeOut(long millis) {
            writeTimeOut = millis;
            return this;
        }

        public Request readTimeOut(long millis) {
            readTimeOut = millis;
            return this;
        }

        public Request connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public void execute(OkDirectoryHttpUtils utils, DirectoryHttpCallBack callback) {
            utils.execute(this, callback);
        }

        public void execute(OkForumHttpUtils utils, ForumHttpCallback callback) {
            utils.execute(this, callback);
        }

        /** Sends the request on the calling thread and returns the reply's body; reports progress by upload id. */
        public byte[] send() throws IOException {
            // The file is read fully into memory first, so its length is known for the
            // fixed-length body below.
            byte[] fileData = fileBytes();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (Map.Entry<String, String> param : b.params.entrySet()) {
                write(head, "--" + b.boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
            write(head, "--" + b.boundary + "\r\nContent-Disposition: form-data; name=\"" + b.fieldName + "\"; filename=\""
                    + b.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            byte[] tail = ("\r\n--" + b.boundary + "--\r\n").getBytes("UTF-8");
            HttpURLConnection connection = HttpRequest.openConnection(b.url);
            try {
                connection.setConnectTimeout((int) connTimeOut);
                // HttpURLConnection has no write timeout, so the larger of the two is used for
                // reads: write 60000 and read 30000 give 60000.
                connection.setReadTimeout((int) Math.max(readTimeOut, writeTimeOut));
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The declared length must equal exactly the bytes written below, head then file
                // then tail; e.g. a 180-byte head, a 10000-byte file and a 21-byte tail declare
                // 10201.
                connection.setFixedLengthStreamingMode(head.size() + fileData.length + tail.length);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b.boundary);
                for (Map.Entry<String, String> header : b.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                OutputStream out = connection.getOutputStream();
                out.write(head.toByteArray());
                // Progress is reported per 8192-byte chunk: a 20000-byte file reports 0.4096,
                // 0.8192 and then 1.0. An empty file skips the loop and reports nothing, so there
                // is no division by zero.
                for (int sent = 0; sent < fileData.length; ) {
                    int n = Math.min(8192, fileData.length - sent);
                    out.write(fileData, sent, n);
                    sent += n;
                    if (b.uploadId != null) {
                        ProgressCallback.report(b.uploadId, (float) sent / fileData.length);
                    }
                }
                out.write(tail);
                out.close();
                // Any non-2xx status, e.g. 302 or 404, becomes an IOException instead of a body.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + b.url);
                }
                return HttpRequest.readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
                if (b.uploadId != null) {
                    ProgressCallback.finish(b.uploadId);
                }
            }
        }

        private byte[] fileBytes() throws IOException {
            if (b.file instanceof byte[]) {
                return (byte[]) b.file;
            }
            // Anything that is neither a byte[] nor a File is cast to InputStream and read to its
            // end.
            InputStream in = b.file instanceof File ? new FileInputStream((File) b.file) : (InputStream) b.file;
            return HttpRequest.readAll(in);
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            // UTF-8 bytes, so non-ASCII field values count by their encoded length in head.size().
            out.write(text.getBytes("UTF-8"));
        }
    }
}
