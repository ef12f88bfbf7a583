/*
 * Builds the parameter string that HttpUtils encodes; inside this package the name refers to this
 * class instead of java.util.Arrays.
 */
package com.xz.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Joins request parameters for the SDK's server.
 */
public class Arrays {
    /**
     * key=value pairs joined by '&', in key order; a null value is written empty.
     */
    public static String sort(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so {uid=1, game_id=2} gives "game_id=2&uid=1"
        // and uppercase keys sort before lowercase. An empty map gives "", and a null key throws
        // NullPointerException. Values are not escaped, so a value containing & or = is joined as
        // it stands.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
