/*
 * Stand-in for the app's backend (API, mobile site, CAS, user centre and IM servers): a small HTTP
 * server on this machine. It answers each path from a file under stubs/server/answers (see
 * stubs/server/README.md), records every request with its parameters, and lets a test's own call
 * give one path another answer or an error. start() points the app's base URLs at it.
 */
package stubs.server;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.ApiEndpoints;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public final class BackendStub {

    /** Where the answer files live, relative to the project folder. */
    public static final File ANSWERS = new File(System.getProperty("backend.answers", "stubs/server/answers"));

    /** One request as the server received it. */
    public static final class Recorded {
        public final String method;
        public final String path;
        /** Query, form and multipart text parameters, by name. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Multipart file parts in the order sent (a field name may come more than once). */
        public final List<FilePart> files = new ArrayList<FilePart>();
        /** Request headers, names in lower case. */
        public final Map<String, String> headers = new HashMap<String, String>();

        Recorded(String method, String path) {
            this.method = method;
            this.path = path;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (files.isEmpty() ? "" : " files " + files);
        }
    }

    /** One file of a multipart request. */
    public static final class FilePart {
        public final String name;
        public final String fileName;
        public final byte[] content;

        FilePart(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }

        @Override
        public String toString() {
            return name + "=" + fileName + " (" + content.length + " bytes)";
        }
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Recorded> recorded = new ArrayList<Recorded>();
    private final Map<String, Answer> given = new HashMap<String, Answer>();
    /** Files uploaded to the IM's qiniu path, by their form's key; served back at /im/file/KEY. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 and points the app's base URLs at it: API at the root (paths
     * /api/...), mobile site at /m, CAS at /cas, user centre at /user, IM at /im.
     */
    public static BackendStub start() {
        try {
            BackendStub stub = new BackendStub();
            String root = stub.url("");
            ApiEndpoints.setUrls(root, root + "/m", root + "/cas", root + "/user", root + "/im");
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
    }

    /** Stops answering; the app's queued requests are cancelled, so none answers into the next test. */
    public void stop() {
        QBaoApplication app = QBaoApplication.getInstance();
        if (app != null) {
            app.getQueue().cancelAll(request -> true);
            app.getSecondaryQueue().cancelAll(request -> true);
        }
        server.stop(0);
    }

    /** The address of a path on this server, e.g. url("/api/x"). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Every request so far, oldest first. */
    public synchronized List<Recorded> requests() {
        return new ArrayList<Recorded>(recorded);
    }

    /** The requests so far for one path (the part of an app URL after host and port). */
    public synchronized List<Recorded> requests(String path) {
        List<Recorded> list = new ArrayList<Recorded>();
        for (Recorded r : recorded) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request for a path, or null. */
    public synchronized Recorded last(String path) {
        List<Recorded> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Makes the path answer with this HTTP status and body until {@link #reset(String)}. */
    public synchronized void fail(String path, int status, String body) {
        given.put(path, new Answer(status, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Makes the path answer with an HTTP error status and an error body. */
    public void fail(String path, int status) {
        fail(path, status, "{\"success\":false,\"responseCode\":" + status + ",\"errorMsg\":\"服务器错误\"}");
    }

    /** Makes the path answer with this JSON (status 200) instead of its file. */
    public synchronized void answer(String path, String json) {
        given.put(path, new Answer(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The path answers from its file again. */
    public synchronized void reset(String path) {
        given.remove(path);
    }

    /**
     * Runs idle (for a Robolectric test: ShadowLooper::idleMainLooper) until done is true or
     * timeoutMs has passed; returns done.
     */
    public static boolean await(BooleanSupplier done, Runnable idle, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle.run();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return done.getAsBoolean();
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Recorded r = new Recorded(exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"));
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = r.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        Answer answer;
        synchronized (this) {
            recorded.add(r);
            answer = given.get(r.path);
            String key = r.params.get("key");
            if (answer == null && r.path.equals("/im/qiniu/up") && key != null && !r.files.isEmpty()) {
                uploads.put(key, r.files.get(0).content);
                String json = "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(Arrays.hashCode(r.files.get(0).content)) + "\"}";
                answer = new Answer(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
            byte[] upload = r.path.startsWith("/im/file/") ? uploads.get(r.path.substring(9)) : null;
            if (answer == null && upload != null) {
                answer = new Answer(200, "application/octet-stream", upload);
            }
        }
        if (answer == null) {
            answer = fromFile(r.path, r.params);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    /**
     * The file named like the path (an image, a page), else path + "@NAME=VALUE.json" for a parameter
     * sent, else path + "@NAME.json" for a parameter sent with any value, else path + ".json"; for a
     * path with values in it (/api/pay/query/APP/ORDER) the nearest parent path that has a file.
     */
    private static Answer fromFile(String path, Map<String, String> params) throws IOException {
        for (String p = path; p.length() > 1; p = p.substring(0, p.lastIndexOf('/'))) {
            File exact = new File(ANSWERS, p);
            if (exact.isFile()) {
                return new Answer(200, contentType(exact.getName()), Files.readAllBytes(exact.toPath()));
            }
            String name = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            for (boolean byValue : new boolean[] {true, false}) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    File byParam = new File(ANSWERS, name + "@" + param.getKey() + (byValue ? "=" + param.getValue() : "") + ".json");
                    if (byParam.isFile()) {
                        return new Answer(200, "application/json;charset=UTF-8", Files.readAllBytes(byParam.toPath()));
                    }
                }
            }
            File json = new File(ANSWERS, name + ".json");
            if (json.isFile()) {
                return new Answer(200, "application/json;charset=UTF-8", Files.readAllBytes(json.toPath()));
            }
        }
        String body = "{\"success\":false,\"responseCode\":404,\"errorMsg\":\"no answer for " + path + "\"}";
        return new Answer(404, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        }
        return "application/json;charset=UTF-8";
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into text parameters and files. */
    private static void parseMultipart(byte[] body, String boundary, Recorded r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String head = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                r.files.add(new FilePart(name, fileName, content));
            }
            start = next;
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public synchronized String toString() {
        return "BackendStub " + url("") + " " + recorded;
    }
}
