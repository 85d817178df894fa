/*
 * Holds one error report as a JSONObject filled through Builder, whose subclasses may write more
 * keys straight into the protected json. build adds the collected extras under extra and the
 * current time in milliseconds, then wraps the builder's own object.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * One passive error report.
 */
public class Watch {
    private final JSONObject json;

    /**
     * Package-private, so outside this package a report is made only through Builder.build.
     */
    Watch(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        protected final JSONObject json = new JSONObject();
        /**
         * Extras gather separately and nest under a single key at build.
         */
        private final JSONObject extras = new JSONObject();

        public Builder action(String action) {
            LogicUtil.jsonPut(json, "action", action);
            return this;
        }

        public Builder actionURL(String url) {
            LogicUtil.jsonPut(json, "actionURL", url);
            return this;
        }

        public Builder errorCode(String code) {
            LogicUtil.jsonPut(json, "errorCode", code);
            return this;
        }

        public Builder errorDes(String des) {
            LogicUtil.jsonPut(json, "errorDes", des);
            return this;
        }

        public Builder extra(String key, String value) {
            LogicUtil.jsonPut(extras, key, value);
            return this;
        }

        public Watch build() {
            LogicUtil.jsonPut(json, "extra", extras);
            LogicUtil.jsonPut(json, "time", System.currentTimeMillis());
            return new Watch(json);
        }
    }
}
