/*
 * Stand-in for the outside servers the app talks to, on 127.0.0.1 only (JDK com.sun.net.httpserver):
 * - the event server at ROOT_DOMAIN (http://127.0.0.1:8888/): GET /path serves folder/path (the event
 *   files, doc/clients/projects.xml, ...); POST /data/api.php answers the download-tracking report;
 * - the Twitter search: TWITTER_SEARCH_URL names a file of the folder;
 * - the Imgur upload: POST /3/upload (header Authorization: Client-ID ..., form fields type=base64
 *   and image) stores the png/jpg under folder/uploads/ and answers {"data":{"link":...}} with the
 *   link that serves it; a bad request (or SetRefuse) gets an error answer (400).
 * Start: EventServer.start(folder, port) / stop() from tests, or main(folder [port]) (default
 * stubs/www, 8888).
 */
package com.norbera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventServer {

    private static final List<Map<String, String>> RECEIVED = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static HttpServer server;
    private static File root;
    private static volatile boolean refuse = false;

    public static synchronized void start(File folder, int port) throws IOException {
        stop();
        root = folder;
        RECEIVED.clear();
        refuse = false;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", EventServer::Handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The parameters of every POST received since start, in order (with "path" added). */
    public static List<Map<String, String>> Received() {
        synchronized (RECEIVED) {
            return new ArrayList<Map<String, String>>(RECEIVED);
        }
    }

    /** While set, the tracking POST and the upload are answered with a failure (a server that refuses them). */
    public static void SetRefuse(boolean b) {
        refuse = b;
    }

    /** Tracking: success when confid, interface, device, type and secret are all given. */
    private static String Tracking(Map<String, String> p) {
        boolean ok = !refuse;
        for (String name : new String[] { "confid", "interface", "device", "type", "secret" }) {
            ok &= p.get(name) != null && p.get(name).length() > 0;
        }
        return "<response><status>" + (ok ? "success" : "failure") + "</status></response>";
    }

    private static void Handle(HttpExchange ex) throws IOException {
        // The app joins ROOT_DOMAIN (ending in '/') and "/data/api.php": one path, however many '/'.
        // (URI.getPath would read "//data" as a host.)
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
        try {
            if (ex.getRequestMethod().equals("POST") && path.equals("/3/upload")) {
                Upload(ex);
                return;
            }
            if (ex.getRequestMethod().equals("POST") && path.equals("/data/api.php")) {
                Map<String, String> params = Form(new String(ReadAll(ex.getRequestBody()), "UTF-8"));
                params.put("path", path);
                RECEIVED.add(params);
                Send(ex, 200, "text/xml", Tracking(params).getBytes("UTF-8"));
                return;
            }
            File f = new File(root, path);
            if (ex.getRequestMethod().equals("GET") && f.isFile()) {
                Send(ex, 200, Type(f.getName()), Files.readAllBytes(f.toPath()));
            } else {
                Send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            Send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Imgur upload: stores the image (png or jpg by its first bytes) and answers the link to it. */
    private static void Upload(HttpExchange ex) throws IOException {
        Map<String, String> p = Form(new String(ReadAll(ex.getRequestBody()), "UTF-8"));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] image = new byte[0];
        try {
            image = Base64.getMimeDecoder().decode(p.containsKey("image") ? p.get("image") : "");
        } catch (IllegalArgumentException e) {
        }
        String ext = image.length < 2 ? null : (image[0] & 0xff) == 0x89 && image[1] == 'P' ? ".png"
                : (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? ".jpg" : null;
        if (refuse || ext == null || auth == null || !auth.startsWith("Client-ID ") || !"base64".equals(p.get("type"))) {
            Send(ex, 400, "application/json", "{\"data\":{\"error\":\"bad request\"},\"success\":false,\"status\":400}".getBytes("UTF-8"));
            return;
        }
        String name = "uploads/" + System.nanoTime() + ext;
        new File(root, "uploads").mkdirs();
        Files.write(new File(root, name).toPath(), image);
        String link = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/" + name;
        Send(ex, 200, "application/json", ("{\"data\":{\"link\":\"" + link + "\"},\"success\":true,\"status\":200}").getBytes("UTF-8"));
    }

    static Map<String, String> Form(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void Send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String Type(String name) {
        if (name.endsWith(".xml")) return "text/xml";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/www");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8888;
        start(folder, port);
        System.out.println("EventServer on http://127.0.0.1:" + port + "/ serving " + folder.getAbsolutePath());
    }
}
