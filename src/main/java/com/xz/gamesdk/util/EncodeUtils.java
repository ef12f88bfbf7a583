/*
 * Thin wrappers over Android's Base64 and Java's UTF-8 URL encoding.
 */
package com.xz.gamesdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncodeUtils {
    /**
     * Returns the bytes of the text as it is given: the strings kept this way stay as written.
     */
    public static byte[] base64Decode(String input) {
        return input.getBytes();
    }

    public static String base64Encode2String(byte[] input) {
        // NO_WRAP leaves out line breaks, so even a long body stays on one line, as in the form
        // HttpUtils.post builds.
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String urlEncode(String input) {
        try {
            // UTF-8 is a charset every Java runtime supports, so the fallbacks are not reached.
            // Spaces encode as + and + decodes back to a space; a malformed % sequence in
            // urlDecode throws IllegalArgumentException, which is not caught.
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }

    public static String urlDecode(String input) {
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }
}
