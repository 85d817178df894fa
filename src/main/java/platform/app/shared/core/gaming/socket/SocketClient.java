/*
 * Sends requests to the game server as one JSON object per line over a socket opened on first use,
 * and routes each answer back to the callback stored under its id. All sending, connecting and
 * closing run on one single-thread executor, so socket and out are touched only there. Each
 * connection gets its own reader thread. The reader dispatches pushes and answers callbacks; when
 * the stream ends or fails, it fails everything still waiting and reports CLOSED.
 */
package platform.app.shared.core.gaming.socket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.android.cloud.push.data.ResponseAutoQuality;
import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.gaming.ws.data.ResultData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.bus.EventBusHolder;

/**
 * The session's socket to the game server: one JSON object a line. A request carries an id, and
 * its answer the same id with code 0 and the data (handed on as a {@link ResultData}) or an
 * error code and msg (handed on as the message). A line without an id is a push. Callbacks run on
 * the socket's threads; pushes are dispatched on the main thread.
 */
public class SocketClient {
    /** The game server's session socket, host:port. */
    public static String address = "127.0.0.1:8621";
    /**
     * CONNECTED and CLOSED are the Integer values handed to stateCallback.
     */
    public static final int CLOSED = 0;
    public static final int CONNECTED = 1;

    public interface ResultCallback {
        void onResult(Object data);
    }

    private static final Gson gson = new Gson();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Concurrent because the sender and reader threads both remove from it. Whichever removes an
     * id first gets its callback, so each callback runs at most once.
     */
    private final Map<Integer, ResultCallback> pending = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Told CONNECTED and CLOSED. */
    private final ResultCallback stateCallback;
    private Socket socket;
    private Writer out;

    public SocketClient(ResultCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void request(String op, String key, String value, ResultCallback callback) {
        // Ids start at 1 and do not repeat within one client.
        int id = ids.incrementAndGet();
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("op", op);
        message.addProperty(key, value);
        // Registered before the send is queued, so an answer read right after the write still
        // finds its callback.
        pending.put(id, callback);
        sender.execute(() -> {
            try {
                connect();
                out.write(message + "\n");
                out.flush();
            } catch (IOException e) {
                // A failed connect or write hands the IOException itself to the callback, then
                // closes the socket so the next request connects afresh.
                ResultCallback waiting = pending.remove(id);
                if (waiting != null) {
                    waiting.onResult(e);
                }
                closeSocket();
            }
        });
    }

    public void close() {
        sender.execute(this::closeSocket);
        // The close task is queued first, so it runs after any sends already queued; requests made
        // after shutdown are rejected by the executor.
        sender.shutdown();
    }

    private void connect() throws IOException {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        int colon = address.lastIndexOf(':');
        Socket connected = new Socket();
        // Waits at most 5000 ms for the connection.
        connected.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
        socket = connected;
        out = new OutputStreamWriter(connected.getOutputStream(), StandardCharsets.UTF_8);
        // The reader is given this socket, so a later reconnect does not change what an older
        // reader reads.
        new Thread(() -> read(connected), "game-socket").start();
        stateCallback.onResult(CONNECTED);
    }

    private void read(Socket connected) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = gson.fromJson(line, JsonObject.class);
                // Lines without an id are pushes; only type auto_quality is acted on, and other
                // types are skipped.
                if (!message.has("id")) {
                    if ("auto_quality".equals(message.get("type").getAsString())) {
                        CGApp.getMainHandler().post(() -> EventBusHolder.instance.dispatch(new ResponseAutoQuality()));
                    }
                    continue;
                }
                ResultCallback callback = pending.remove(message.get("id").getAsInt());
                if (callback != null) {
                    // Code 0 hands on the whole message parsed as ResultData; any other code hands
                    // on the msg string.
                    callback.onResult(message.get("code").getAsInt() == 0
                            ? gson.fromJson(message, ResultData.class) : message.get("msg").getAsString());
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection is gone: fail what waits
        }
        // Reached on end of stream, a read error or a malformed line; each request still waiting
        // gets the string closed.
        for (Integer id : pending.keySet()) {
            ResultCallback callback = pending.remove(id);
            if (callback != null) {
                callback.onResult("closed");
            }
        }
        stateCallback.onResult(CLOSED);
    }

    private void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
