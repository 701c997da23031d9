/*
 * Stand-in for the HTTP library that the app uses: a GET request made with HttpURLConnection
 * on a background thread, its JSON-array answer or its error handed to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class qf {
    public final String url;
    public final uf priority;

    qf(String url, uf priority) {
        this.url = url;
        this.priority = priority;
    }

    public void a(lg listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status / 100 != 2) throw new java.io.IOException("HTTP " + status + " from " + url);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(body.toString("UTF-8"));
                main.post(() -> listener.a(array));
            } catch (Exception e) {
                main.post(() -> listener.a(new dg(e)));
            }
        });
        if (priority == uf.HIGH) thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /** Builds a GET request. */
    public static class j {
        public final String url;
        public uf priority;

        j(String url) {
            this.url = url;
        }

        public j a(uf priority) {
            this.priority = priority;
            return this;
        }

        public qf a() {
            return new qf(url, priority);
        }
    }
}
