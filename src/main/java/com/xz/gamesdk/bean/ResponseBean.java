/*
 * Parsed reply that HttpUtils.request builds and every HttpUtils callback receives; transport and
 * parse failures arrive here as code -1.
 */
package com.xz.gamesdk.bean;

import org.json.JSONObject;

/**
 * A reply of the SDK's server, {"code":..,"msg":..,"data":{..}}: code OK on success, the message,
 * and data as jsonObj (empty when the reply has none).
 */
public class ResponseBean {
    public static final int OK = 1;

    public int code;
    public String message;
    /**
     * Starts as an empty object, so callers can use optString and optInt without a null check.
     */
    public JSONObject jsonObj = new JSONObject();
}
