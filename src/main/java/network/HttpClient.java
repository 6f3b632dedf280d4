/*
 * Performs a blocking HTTP GET with five-second connect and read timeouts. It returns the body
 * decoded as UTF-8 only for status 200. Any other status, or an IOException, is logged and yields
 * null.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.utils.Logger;

public class HttpClient {
    private static final String TAG = "HttpClient";

    // The body of a 200 answer, else null
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // getResponseCode sends the request, so the timeouts must be set before this line.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.v(TAG, "code: " + code + " url: " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            Logger.e(TAG, "get " + url + ": " + e);
            return null;
        }
    }
}
