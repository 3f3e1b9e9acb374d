// Stands in for the app's backend (LinkApiClient's server.base): a plain HTTP server on this machine
// that answers /api/v1/links (refind and resume) from a links file and keeps everything it is sent
// (events, pings, reports, traces, logs, links/done). `main LINKS_FILE [PORT]`, or start / stop from a
// test. See README, "Backend and stream-API stand-ins".
package com.garvonex.usu.testserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Pattern URL = Pattern.compile("\"url\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern EXCLUDE = Pattern.compile("\"exclude\"\\s*:\\s*\\[([^\\]]*)\\]");

    private static HttpServer server;
    private static Path links;
    /** Every request body, as "METHOD PATH BODY", in arrival order. */
    private static final List<String> kept = new ArrayList<>();
    private static final AtomicInteger grants = new AtomicInteger();

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BackendServer LINKS_FILE [PORT]");
            System.exit(2);
        }
        int port = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8480);
        System.out.println("backend: http://127.0.0.1:" + port + " answers from " + links + "; GET /kept lists what it was sent");
        Thread.currentThread().join();
    }

    /** Serves on 127.0.0.1:port (0 picks a free port) and returns the port; the links file is read at each request. */
    public static synchronized int start(Path linksFile, int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("backend already runs on " + server.getAddress().getPort());
        }
        links = linksFile.toAbsolutePath();
        synchronized (kept) {
            kept.clear();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the server was sent so far, one "METHOD PATH BODY" a request. */
    public static List<String> received() {
        synchronized (kept) {
            return new ArrayList<>(kept);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "{\"ok\":true}";
        try {
            if (path.equals("/kept")) {
                answer = String.join("\n", received()) + "\n";
            } else if (!path.startsWith("/api/v1/")) {
                status = 404;
                answer = "{\"error\":\"not_found\"}";
            } else {
                synchronized (kept) {
                    kept.add(method + " " + path + " " + body);
                }
                if (path.equals("/api/v1/links")) {
                    String[] reply = links(body);
                    status = Integer.parseInt(reply[0]);
                    answer = reply[1];
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = "{\"error\":\"server\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.equals("/kept") ? "text/plain" : "application/json");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println("backend " + method + " " + path + " " + status + " " + body);
    }

    /**
     * A refind or resume: the page's links from the file, less the hosts the request excludes, with
     * a new grant. An unknown page is "deleted"; a page whose hosts are all excluded has no other source.
     */
    private static String[] links(String body) throws IOException {
        Matcher url = URL.matcher(body);
        String page = url.find() ? unescape(url.group(1)) : "";
        List<String[]> found = read().get(page);
        if (found == null) {
            return new String[] {"404", "{\"error\":\"deleted\"}"};
        }
        Matcher ex = EXCLUDE.matcher(body);
        String excluded = ex.find() ? ex.group(1) : "";
        StringBuilder list = new StringBuilder();
        for (String[] link : found) {
            if (excluded.contains("\"" + link[0] + "\"")) {
                continue;
            }
            list.append(list.length() == 0 ? "" : ",").append("{\"host\":\"").append(link[0]).append("\",\"")
                    .append(link[1].startsWith("https://") ? "playlist_url" : "media_id").append("\":\"")
                    .append(link[1]).append("\"}");
        }
        if (list.length() == 0) {
            return new String[] {"404", "{\"error\":\"no_host\",\"why\":\"no_other_source\"}"};
        }
        return new String[] {"200", "{\"links\":[" + list + "],\"grant\":\"grant" + grants.incrementAndGet() + "\"}"};
    }

    /** The links file's pages: page URL to its (host, media id or playlist URL) pairs. */
    static Map<String, List<String[]>> read() throws IOException {
        Map<String, List<String[]>> pages = new LinkedHashMap<>();
        for (String line : Files.readAllLines(links)) {
            String[] f = line.replaceAll("(^|\\s)#.*", "").trim().split("\\s+");
            if (f.length == 4 && f[0].equals("page")) {
                pages.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[] {f[2], f[3]});
            }
        }
        return pages;
    }

    static String unescape(String json) {
        return json.replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
    }
}
