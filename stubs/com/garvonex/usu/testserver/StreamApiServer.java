// Stands in for the stream API StreamLinkResolver asks (POST /api/stream {"filecode", "device"}): an
// HTTPS server on this machine that answers a filecode's streaming_url from the links file's
// "stream" lines, and 404 "Video not found" for any other. `main LINKS_FILE FOLDER [PORT]`, or start /
// stop from a test. See README, "Backend and stream-API stand-ins".
package com.garvonex.usu.testserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One loopback HTTPS server runs at a time, held in static fields: start makes a certificate
 * through MediaServer, serves every path with handle, and points this JVM's default truststore
 * properties at the folder's truststore, while stop frees the slot for another start. Each request
 * rereads the links file, so edits apply without a restart. A method or path other than POST
 * /api/stream, a body without a filecode, or a filecode with no matching line all answer 404.
 */
public final class StreamApiServer {
    private static final Pattern FILECODE = Pattern.compile("\"filecode\"\\s*:\\s*\"([^\"]*)\"");
    private static HttpsServer server;
    private static Path links;

    private StreamApiServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StreamApiServer LINKS_FILE FOLDER [PORT]");
            System.exit(2);
        }
        int port = start(Path.of(args[0]), Path.of(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 8444);
        System.out.println("stream api: https://127.0.0.1:" + port + "/api/stream answers from " + links
                + "; its certificate joined " + Path.of(args[1]).resolve(MediaServer.TRUSTSTORE));
        Thread.currentThread().join();
    }

    /**
     * Serves on 127.0.0.1:port (0 picks a free port) and returns the port. A fresh certificate
     * joins the folder's truststore.p12 and cert.pem (the media server's, when it wrote them first),
     * and this JVM's javax.net.ssl.trustStore points there.
     */
    public static synchronized int start(Path linksFile, Path folder, int port) throws Exception {
        if (server != null) {
            throw new IllegalStateException("stream api already runs on " + server.getAddress().getPort());
        }
        links = linksFile.toAbsolutePath();
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(MediaServer.makeCertificate(folder.toAbsolutePath(), "stream", true), MediaServer.PASSWORD.toCharArray());
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stream-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StreamApiServer::handle);
        server.start();
        System.setProperty("javax.net.ssl.trustStore", folder.toAbsolutePath().resolve(MediaServer.TRUSTSTORE).toString());
        System.setProperty("javax.net.ssl.trustStorePassword", MediaServer.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher code = FILECODE.matcher(body);
        String filecode = code.find() ? code.group(1) : "";
        String url = ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/api/stream")
                ? streamOf(filecode) : null;
        int status = url == null ? 404 : 200;
        String answer = url == null ? "{\"error\":\"Video not found\"}" : "{\"streaming_url\":\"" + url + "\"}";
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println("stream " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + filecode + " " + status);
    }

    /** The links file's "stream FILECODE URL" line for filecode, read at each request. */
    private static String streamOf(String filecode) throws IOException {
        for (String line : Files.readAllLines(links)) {
            String[] f = line.replaceAll("(^|\\s)#.*", "").trim().split("\\s+");
            if (f.length == 3 && f[0].equals("stream") && f[1].equals(filecode)) {
                return f[2];
            }
        }
        return null;
    }
}
