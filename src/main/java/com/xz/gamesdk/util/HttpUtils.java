/*
 * Each post builds its form body on the caller's thread, runs the request on a new thread, and
 * posts the parsed ResponseBean to the main looper. Callbacks therefore run on the main thread, in
 * the order replies finish rather than the order of posting. request never throws: any failure
 * becomes code -1 with a fixed message, so callbacks only need to branch on code.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.bean.ResponseBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts to the SDK's server off the main thread and hands the reply back on it. The parameters go
 * as the pay page sends its order: joined by Arrays.sort, in Base64, in the form field data.
 */
public class HttpUtils {

    public interface Callback {
        void onResult(ResponseBean bean);
    }

    public static void post(final String url, Map<String, String> params, final Callback callback) {
        // For {uid=1, game_id=2}, the string "game_id=2&uid=1" is Base64-encoded after "data=";
        // the + / and = characters of standard Base64 go into the form unescaped.
        final String body = "data=" + EncodeUtils.base64Encode2String(Arrays.sort(params).getBytes());
        // Bound to the main looper here, so callers on any thread get their answer on the main
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseBean bean = request(url, body);
                // With a null callback, as for role reports, the request is still sent and the
                // reply is dropped.
                if (callback != null)
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(bean);
                        }
                    });
            }
        }).start();
    }

    private static ResponseBean request(String url, String body) {
        ResponseBean bean = new ResponseBean();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 s; a timeout lands in the catch and becomes -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes());
            out.close();
            // An HTTP error status of 400 or above makes getInputStream throw, so server errors
            // also end as -1 without reading the body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                text.write(buf, 0, n);
            in.close();
            // A body that is not a JSON object throws JSONException and also ends as -1.
            JSONObject json = new JSONObject(text.toString("UTF-8"));
            // A missing code reads as 0, which is neither OK nor -1; a missing msg reads as empty
            // text.
            bean.code = json.optInt("code");
            bean.message = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            // If data is absent or not an object, the empty object stays in place.
            if (data != null)
                bean.jsonObj = data;
        } catch (Exception e) {
            LogUtils.e(url + ": " + e);
            // -1 marks a transport or parse failure apart from the server's own codes; the message
            // is the text callers show in a toast.
            bean.code = -1;
            bean.message = "网络错误，请稍后再试";
        }
        return bean;
    }
}
