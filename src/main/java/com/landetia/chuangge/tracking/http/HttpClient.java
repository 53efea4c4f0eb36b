/*
 * Sends one POST per call and blocks the calling thread until the whole reply is read. request
 * form-encodes params into the body, writes it with a declared length, reads the full response and
 * parses it as a JSON object. The connection is disconnected whether the request succeeds or
 * fails.
 */
package com.landetia.chuangge.tracking.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts form parameters to the tracking server and reads its reply as JSON.
 */
public class HttpClient {

    /**
     * 10 s to connect. READ_TIMEOUT limits each wait for data to 15 s; it does not limit the whole
     * reply.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * Throws IOException when the server can't be reached or answers with an HTTP error, and
     * JSONException when the reply is not a JSON object.
     */
    public static JSONObject request(String url, Map<String, String> params)
            throws IOException, JSONException {
        // Keys and values are percent-encoded as UTF-8 and joined in the map's iteration order;
        // for example, {a="1 2", b="x&y"} becomes a=1+2&b=x%26y. Keys and values must be non-null
        // for URLEncoder. An empty map sends an empty body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Declares the exact byte count in advance so the body streams without buffering;
            // writing any other number of bytes fails.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // Decoding waits until the whole body is collected, so a multibyte character split
            // across two reads stays intact.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
