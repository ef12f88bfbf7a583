package com.xz.sqsdk;

/**
 * Reads the query parameters of the links that the game page sends.
 */
public class URLUtil {
    /**
     * The named parameter's value as written in the link (not decoded), or "" when it is absent.
     */
    public static String getValueByName(String url, String name) {
        int query = url.indexOf('?');
        if (query < 0)
            return "";
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return pair.substring(eq + 1);
        }
        return "";
    }
}
