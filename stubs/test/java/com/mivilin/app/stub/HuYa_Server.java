/*
 * Stand-in for HuYa's web site (www.huya.com), which can't be reached from here. It renders, from
 * the rooms and categories it is given, the pages that GetHuYaList, GetHuYaType and GetHuYaM3U8
 * read, and serves them as an HTTP proxy on a free port of this machine: start() points this
 * JVM's http and https proxy at it and trusts its certificate for www.huya.com, so the app's own
 * URLs stay as they are. Anything else it is asked for gets 404, and tunnels to other hosts 502.
 *
 * The data, as JSON: {"rooms": {"<id>": {"title", "anchor", "audience", "tags": [..],
 *   "streams": [{"cdn", "pc", "web", "hls", "name"}]}}, "lists": {"/l": ["<id>", ..]},
 *   "games": {"/g": [{"name", "game"}]}}; a room's page is /<id>, a game's rooms /g/<game>.
 */
package com.mivilin.app.stub;

import com.google.gson.Gson;

import org.jsoup.nodes.Entities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class HuYa_Server implements AutoCloseable {
    static class Data {
        Map<String, Room> rooms;
        Map<String, List<String>> lists;
        Map<String, List<Game>> games;
    }

    static class Room {
        String title, anchor, audience;
        List<String> tags;
        List<Stream> streams;
    }

    static class Stream {
        String cdn, hls, name;
        int pc, web;
    }

    static class Game {
        String name, game;
    }

    private static final String HOST = "www.huya.com";
    private final Data data;
    private final SSLSocketFactory tls;
    private final ServerSocket server;
    private volatile CountDownLatch held = new CountDownLatch(0);

    private HuYa_Server(Data data, SSLSocketFactory tls) throws IOException {
        this.data = data;
        this.tls = tls;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    public static HuYa_Server start(String json) throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(HOST).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        HuYa_Server huya = new HuYa_Server(new Gson().fromJson(json, Data.class), serverCertificates.sslSocketFactory());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", huya.server.getInetAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(huya.server.getLocalPort()));
        }
        return huya;
    }

    /** Answers nothing until the returned latch is counted down, as a slow network would. */
    public CountDownLatch hold() {
        return held = new CountDownLatch(1);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            held.await();
            String[] request = requestLine(client.getInputStream());
            if (!"CONNECT".equals(request[0])) {
                // a plain proxy request: GET http://host/path
                URI uri = URI.create(request[1]);
                respond(client.getOutputStream(), HOST.equals(uri.getHost()) ? page(uri.getPath()) : null);
            } else if (request[1].equals(HOST + ":443")) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                try (SSLSocket tunnel = (SSLSocket) tls.createSocket(client, HOST, 443, true)) {
                    tunnel.setUseClientMode(false);
                    respond(tunnel.getOutputStream(), page(URI.create(requestLine(tunnel.getInputStream())[1]).getPath()));
                }
            } else {
                client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // the client went away, or sent no request
        }
    }

    /** Reads a request's head and returns the parts of its first line. */
    private static String[] requestLine(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; !head.toString("ISO-8859-1").endsWith("\r\n\r\n"); head.write(b)) {
            if ((b = in.read()) == -1) {
                throw new IOException("end of stream in a request head");
            }
        }
        return head.toString("ISO-8859-1").split("\r\n")[0].split(" ");
    }

    private static void respond(OutputStream out, String page) throws IOException {
        byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
        String head = (page == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The page at this path, or null where there is none. */
    String page(String path) {
        if (data.lists != null && data.lists.containsKey(path)) {
            StringBuilder html = new StringBuilder("<html><body><ul id=\"js-live-list\">");
            for (String id : data.lists.get(path)) {
                Room room = data.rooms.get(id);
                html.append(String.format("<li class=\"game-live-item\">"
                                + "<a href=\"https://www.huya.com/%1$s\" class=\"video-info new-clickstat\"><img class=\"pic\" data-original=\"//huyaimg.msstatic.com/cover/%1$s.jpg\"></a>"
                                + "<a href=\"https://www.huya.com/%1$s\" class=\"title new-clickstat\">%2$s</a>"
                                + "<span class=\"txt\"><span class=\"avatar fl\"><img data-original=\"http://huyaimg.msstatic.com/avatar/%1$s.jpg\"><i class=\"nick\">%3$s</i></span>"
                                + "<span class=\"num\"><i class=\"num-icon\"></i><i class=\"js-num\">%4$s</i></span></span></li>",
                        id, Entities.escape(room.title), Entities.escape(room.anchor), Entities.escape(room.audience)));
            }
            return html.append("</ul></body></html>").toString();
        }
        if (data.games != null && data.games.containsKey(path)) {
            StringBuilder html = new StringBuilder("<html><body><ul id=\"js-game-list\">");
            for (Game game : data.games.get(path)) {
                html.append(String.format("<li class=\"g-gameCard-item\"><a href=\"https://www.huya.com/g/%1$s\" class=\"g-gameCard-link\">"
                                + "<img data-original=\"http://huyaimg.msstatic.com/game/%1$s.png\"><h3 class=\"g-gameCard-fullName\">%2$s</h3></a></li>",
                        game.game, Entities.escape(game.name)));
            }
            return html.append("</ul></body></html>").toString();
        }
        Room room = data.rooms == null ? null : data.rooms.get(path.substring(1));
        return room == null ? null : roomPage(room);
    }

    /** A room page: its player's configuration, with the stream list, in the script that holds performanceInfo. */
    private static String roomPage(Room room) {
        Gson gson = new Gson();
        StringBuilder info = new StringBuilder("{\"roomName\":" + gson.toJson(room.title));
        if (room.tags != null) {
            List<String> tags = new ArrayList<>();
            for (String tag : room.tags) {
                tags.add("{\"sName\":" + gson.toJson(tag) + "}");
            }
            info.append(",\"vTags\":[").append(String.join(",", tags)).append("]");
        }
        List<String> streams = new ArrayList<>();
        for (Stream stream : room.streams) {
            streams.add(String.format("{\"sCdnType\":\"%s\",\"iIsMaster\":0,\"sStreamName\":\"%s\",\"sFlvUrlSuffix\":\"flv\","
                            + "\"iPCPriorityRate\":%d,\"iWebPriorityRate\":%d,\"sHlsUrl\":\"%s\",\"sHlsUrlSuffix\":\"m3u8\"}",
                    stream.cdn, stream.name, stream.pc, stream.web, stream.hls.replace("/", "\\/")));
        }
        return "<html><head><script>var TT_ROOM_DATA = {\"state\":\"ON\"};</script><script>\n"
                + "window.performanceInfo = {\"playerStart\":0};\n"
                + "var hyPlayerConfig = {\"html5\":1,\"stream\":{\"data\":[{\"gameLiveInfo\":" + info + "},"
                + "\"gameStreamInfoList\":[" + String.join(",", streams) + "]}],"
                + "\"vMultiStreamInfo\":[{\"sDisplayName\":\"蓝光\",\"iBitRate\":0}]}};\n"
                + "</script></head><body></body></html>";
    }
}
