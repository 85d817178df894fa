package stub.epay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoints that the SDK's base layer calls. The remote configuration is answered from
 * {@link #CONFIG} (values by key) and the two error-code lists, which tests may change.
 */
public class BaseEndpoints {
    public static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    public static final List<String> ALERT_CODES = new CopyOnWriteArrayList<>();
    public static final List<String> EXIT_CODES = new CopyOnWriteArrayList<>();

    static void register() {
        // SoldierUploader's error reports: accepted and dropped.
        PayServer.register("soldier", request -> new JSONObject());
        PayServer.register("query_config.htm", request -> new JSONObject().put("configs", new JSONObject(CONFIG))
                .put("alertErrorList", new JSONArray(ALERT_CODES)).put("gobalExitErrorCodes", new JSONArray(EXIT_CODES)));
    }
}
