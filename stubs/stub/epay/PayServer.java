package stub.epay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the payment server: a small HTTP server on 127.0.0.1 that answers the SDK's JSON
 * posts. Each endpoint is a function from the request's JSON to the answer's fields; the server adds
 * retcode "000000" when the endpoint sets none, and the request ids. What pays answers unpaid
 * ({@link #UNPAID_CODE}) unless a test calls {@link #setPaid(boolean)}.
 * Endpoints are added with {@link #register(String, Endpoint)}, from one small class per area.
 */
public class PayServer {
    public static final int DEFAULT_PORT = 8929;
    public static final String UNPAID_CODE = "069901";
    public static final String UNPAID_DESC = "支付未完成";

    public interface Endpoint {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    static {
        BaseEndpoints.register();
        FaceEndpoints.register();
        CardEndpoints.register();
        PasswdFreePayEndpoints.register();
        AcidEndpoints.register();
    }

    private final HttpServer server;

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /**
     * For tests only: whether paying endpoints answer paid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * The answer of an endpoint that pays: the given fields when paid, else the unpaid failure.
     */
    public static JSONObject payAnswer(JSONObject fieldsWhenPaid) throws Exception {
        if (paid) {
            return fieldsWhenPaid;
        }
        return new JSONObject().put("retcode", UNPAID_CODE).put("retdesc", UNPAID_DESC);
    }

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public PayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The base address to give the SDK's HttpClient.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Endpoint endpoint = ENDPOINTS.get(path);
        int status = 200;
        String body;
        try {
            if (endpoint == null) {
                status = 404;
                body = "";
            } else {
                JSONObject answer = endpoint.answer(readJson(exchange));
                if (!answer.has("retcode")) {
                    answer.put("retcode", "000000").put("retdesc", "成功");
                }
                answer.put("clientRequestId", exchange.getRequestHeaders().getFirst("clientRequestId"));
                answer.put("serverRequestId", UUID.randomUUID().toString());
                body = answer.toString();
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject readJson(HttpExchange exchange) throws Exception {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            data.write(buffer, 0, n);
        }
        String text = data.toString("UTF-8").trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PayServer(port).start();
        System.out.println("payment server stand-in on 127.0.0.1:" + port);
    }
}
