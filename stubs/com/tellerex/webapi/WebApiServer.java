// Stand-in for the app's web API: a loopback HTTP server that lists and serves the background images,
// fonts and update APK in its folders (bg/, fonts/, apk/, version.txt), read again on every request.
package com.tellerex.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebApiServer {

    public static final File DEFAULT_ROOT = new File("stubs/webapi");

    private final HttpServer mServer;
    private final File mRoot;

    private WebApiServer(HttpServer server, File root) {
        mServer = server;
        mRoot = root;
    }

    /** Starts serving root on 127.0.0.1:port (0 = any free port). */
    public static WebApiServer start(int port, File root) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            WebApiServer api = new WebApiServer(server, root);
            server.createContext("/", api::handle);
            server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = baseUrl();
        String json = null;
        if (path.equals("/api/backgrounds") || path.equals("/api/fonts")) {
            boolean bg = path.equals("/api/backgrounds");
            List<String> items = new ArrayList<>();
            for (String name : names(bg ? "bg" : "fonts")) {
                int dot = name.lastIndexOf('.');
                items.add(bg ? "{\"img\":\"" + esc(base + "files/bg/" + name) + "\"}"
                        : "{\"name\":\"" + esc(dot > 0 ? name.substring(0, dot) : name)
                        + "\",\"link\":\"" + esc(base + "files/fonts/" + name) + "\"}");
            }
            json = "[" + String.join(",", items) + "]";
        } else if (path.equals("/api/update")) {
            int version = Integer.parseInt(new String(Files.readAllBytes(new File(mRoot, "version.txt").toPath()),
                    StandardCharsets.UTF_8).trim());
            List<String> apks = names("apk");
            json = "{\"app_version\":" + version
                    + ",\"apk_url\":\"" + (apks.isEmpty() ? "" : esc(base + "files/apk/" + apks.get(0)))
                    + "\",\"content\":\"" + esc("Version " + version + " is available.") + "\"}";
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (json != null) {
            body = ("{\"is_success\":true,\"data\":" + json + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            String[] p = path.split("/");
            File file = p.length == 4 && p[1].equals("files") && !p[2].startsWith(".") && !p[3].startsWith(".")
                    ? new File(new File(mRoot, p[2]), p[3]) : null;
            if (file == null || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = p[3].endsWith(".png") ? "image/png" : p[3].endsWith(".ttf") ? "font/ttf"
                    : p[3].endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sorted names of the files in root/dir. */
    private List<String> names(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(mRoot, dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Runs the server on its own: port args[0] (default 8089), folder stubs/webapi. */
    public static void main(String[] args) throws InterruptedException {
        WebApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, DEFAULT_ROOT);
        System.out.println("Web API stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
