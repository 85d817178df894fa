/*
 * start must run before socketAddress, httpUrl or stop, since they read the sockets it opens. An
 * accept thread gives each connection its own thread. That thread's writer joins clients, so
 * pushAutoQuality reaches every open session, and it leaves clients when readLine reaches the end
 * of the stream. quality is volatile because session threads write it while the caller reads it.
 * stop closes the listening socket, which makes accept throw and ends that thread.
 */
package platform.app.shared.core.gaming.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server's stream-quality part (the real server is not rebuilt), served on
 * 127.0.0.1. Its session socket (one JSON object a line) sets the quality each "switch_quality"
 * request asks for and answers it (an unknown quality is refused); pushAutoQuality pushes the
 * auto-quality offer. Over HTTP it grants the media-server control request and answers a game
 * lookup with whether the game has free bluray (false unless setFreeBluray says so).
 */
public final class GameQualityServer {
    private static final List<String> QUALITIES = Arrays.asList("auto", "bluray", "high", "middle", "low");
    private final Gson gson = new Gson();
    private final Map<String, Boolean> freeBluray = new ConcurrentHashMap<>();
    private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    /** The quality last set, null before any. */
    public volatile String quality;
    private ServerSocket socket;
    private HttpServer http;

    public void start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept, "quality-server").start();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/v2/", this::handle);
        http.start();
    }

    /** host:port of the session socket. */
    public String socketAddress() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void setFreeBluray(String gameCode, boolean free) {
        freeBluray.put(gameCode, free);
    }

    public void pushAutoQuality() {
        for (PrintWriter client : clients) {
            client.println("{\"type\":\"auto_quality\"}");
        }
    }

    public void stop() throws IOException {
        socket.close();
        http.stop(0);
    }

    private void accept() {
        try {
            while (true) {
                Socket client = socket.accept();
                new Thread(() -> serve(client), "quality-session").start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            clients.add(out);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject request = gson.fromJson(line, JsonObject.class);
                JsonObject answer = new JsonObject();
                answer.add("id", request.get("id"));
                String asked = request.has("quality") ? request.get("quality").getAsString() : null;
                if (!"switch_quality".equals(request.get("op").getAsString()) || !QUALITIES.contains(asked)) {
                    answer.addProperty("code", 400);
                    answer.addProperty("msg", "cannot " + request.get("op").getAsString() + " " + asked);
                } else {
                    quality = asked;
                    answer.addProperty("code", 0);
                    answer.addProperty("quality", asked);
                }
                out.println(answer);
            }
            clients.remove(out);
        } catch (IOException | RuntimeException gone) {
            // the client left
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        int status = 200;
        if (path.equals("/api/v2/users/@me/media-servers/user-control-request") && "POST".equals(exchange.getRequestMethod())) {
            answer.addProperty("code", 0);
        } else if (path.startsWith("/api/v2/games/")) {
            String gameCode = path.substring("/api/v2/games/".length());
            answer.addProperty("game_code", gameCode);
            answer.addProperty("free_bluray", freeBluray.getOrDefault(gameCode, false));
        } else {
            status = 404;
            answer.addProperty("msg", "no " + path);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
