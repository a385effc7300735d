/*
 * Fetches a URL with a blocking GET and returns the body as text. Every I/O failure is logged and
 * turned into null.
 */
package com.dralanex.violettasongs.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    /** Sends a GET to reqUrl and returns the response body, or null if anything fails. */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream throws for error statuses, so 4xx and 5xx responses also end as null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // This also catches MalformedURLException, which is an IOException subclass.
            Log.e(TAG, "Request to " + reqUrl + " failed", e);
            return null;
        }
    }
}
