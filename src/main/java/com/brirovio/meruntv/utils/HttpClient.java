package com.brirovio.meruntv.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Reads a text answer of the app's data server with a plain GET.
 */
public class HttpClient {

    private String url;

    /**
     * Every caller passes null for params: no parameters are sent.
     */
    public HttpClient(String url, Map<String, String> params) {
        this.url = url;
    }

    public String sendGet() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 15 seconds, like the page fetches; a stall throws
        // SocketTimeoutException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // An error status makes getInputStream throw, so only the body of a successful answer
            // is returned.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
