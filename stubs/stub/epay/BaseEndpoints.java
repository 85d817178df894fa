package stub.epay;

import org.json.JSONObject;

/**
 * Stand-in endpoints that the SDK's base layer calls.
 */
class BaseEndpoints {

    static void register() {
        // SoldierUploader's error reports: accepted and dropped.
        PayServer.register("soldier", request -> new JSONObject());
    }
}
