package com.netease.epay.sdk.base.qconfig;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The SDK's remote configuration: string values by key, as the server hands them over.
 */
public class ConfigQuery {
    private static final ConfigQuery INSTANCE = new ConfigQuery();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    /**
     * The payment server's answer to the configuration query.
     */
    public static class RemoteConfig {
        public Map<String, String> configs;
        public List<String> alertErrorList;
        public List<String> gobalExitErrorCodes;
    }

    public static ConfigQuery getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the payment server for the configuration, and fills this and the error-code lists of
     * {@link ErrorConstant} from its answer.
     */
    public static void fetch() {
        HttpClient.startRequest("query_config.htm", new JSONObject(), false, null, new AbsNetCallback<RemoteConfig>() {
            @Override
            public void success(FragmentActivity activity, RemoteConfig config) {
                if (config.configs != null) {
                    for (Map.Entry<String, String> entry : config.configs.entrySet()) {
                        INSTANCE.put(entry.getKey(), entry.getValue());
                    }
                }
                replace(ErrorConstant.alertErrorList, config.alertErrorList);
                replace(ErrorConstant.gobalExitErrorCodes, config.gobalExitErrorCodes);
            }
        });
    }

    private static void replace(List<String> list, List<String> codes) {
        if (codes != null) {
            list.clear();
            list.addAll(codes);
        }
    }

    public String query(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
