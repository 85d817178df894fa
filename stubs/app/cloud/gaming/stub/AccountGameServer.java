/*
 * Every request is logged in requests before any check, then one handler routes it by path. Login
 * maps a fresh random token to a user id built from the hash of the device id, so the same device
 * always gets the same id. Every other path needs a known "token" header, or it gets 401. The
 * exitedGames map holds one game per user: start sets or replaces it, and resume removes it, so a
 * second resume gets 404.
 */
package app.cloud.gaming.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud-gaming account and game server, served on 127.0.0.1 (the real server is
 * not rebuilt). It signs a device in, answers the signed-in user's info, and starts or resumes a
 * user's mini game; a game started and not resumed counts as one the user left.
 * Endpoints: POST /api/v1/login, GET /api/v1/user, POST /api/v1/games/start, POST /api/v1/games/resume.
 */
public final class AccountGameServer {
    private final Gson gson = new Gson();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> exitedGames = new ConcurrentHashMap<>();
    /** Each request as "METHOD path", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts on a free port and returns the base address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        }
        if (body == null) {
            body = new JsonObject();
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String userId = token != null ? users.get(token) : null;
        JsonObject answer = new JsonObject();
        if (path.equals("/api/v1/login")) {
            String device = body.has("deviceId") ? body.get("deviceId").getAsString() : "";
            String newToken = UUID.randomUUID().toString();
            userId = "u" + Integer.toHexString(device.hashCode());
            users.put(newToken, userId);
            answer.addProperty("userId", userId);
            answer.addProperty("token", newToken);
        } else if (userId == null) {
            send(exchange, 401, error("not logged in"));
            return;
        } else if (path.equals("/api/v1/user")) {
            answer.addProperty("userId", userId);
            answer.addProperty("nickname", "Player " + userId);
            answer.addProperty("bluray", false);
            answer.addProperty("hasMicroExitGame", exitedGames.containsKey(userId));
        } else if (path.equals("/api/v1/games/start")) {
            String gameCode = body.has("gameCode") ? body.get("gameCode").getAsString() : null;
            if (gameCode == null) {
                send(exchange, 400, error("no game code"));
                return;
            }
            exitedGames.put(userId, gameCode);
            answer.addProperty("gameCode", gameCode);
            answer.addProperty("status", "started");
        } else if (path.equals("/api/v1/games/resume")) {
            String gameCode = exitedGames.remove(userId);
            if (gameCode == null) {
                send(exchange, 404, error("no exited game"));
                return;
            }
            answer.addProperty("gameCode", gameCode);
            answer.addProperty("status", "resumed");
        } else {
            send(exchange, 404, error("unknown path " + path));
            return;
        }
        send(exchange, 200, answer);
    }

    private static JsonObject error(String msg) {
        JsonObject obj = new JsonObject();
        obj.addProperty("msg", msg);
        return obj;
    }

    private void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
