/*
 * Stand-in for Fast Android Networking: a GET request made with HttpURLConnection
 * on a background thread, its JSON-array answer or its error handed to the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    public final String url;
    public Priority priority;

    ANRequest(String url) {
        this.url = url;
    }

    public void getAsJSONArray(JSONArrayRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                // A status outside 2xx becomes an IOException wrapped as the ANError's cause,
                // keeping no error code or body. The library's ANError carries the status code and
                // body instead.
                if (status / 100 != 2) throw new java.io.IOException("HTTP " + status + " from " + url);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(body.toString("UTF-8"));
                main.post(() -> listener.onResponse(array));
            } catch (Exception e) {
                main.post(() -> listener.onError(new ANError(e)));
            }
        });
        if (priority == Priority.HIGH) thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /** Builds a GET request. */
    public static class GetRequestBuilder {
        public final ANRequest request;

        public GetRequestBuilder(String url) {
            request = new ANRequest(url);
        }

        public GetRequestBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }
}
