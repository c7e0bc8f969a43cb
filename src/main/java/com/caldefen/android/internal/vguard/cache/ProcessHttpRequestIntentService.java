/*
 * Posts one cached report's JSON body to the base URL joined with the report's endpoint, and
 * returns the answer body as text. The instance holds only the base URL, so one instance can send
 * any number of requests. A non-2xx status, a timeout or a stream error all surface as an
 * IOException, and the connection is closed in every case.
 */
package com.caldefen.android.internal.vguard.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a cached report to the threat-report server and returns the server's answer. */
public final class ProcessHttpRequestIntentService {
    private final String baseUrl;

    public ProcessHttpRequestIntentService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The body of a 2xx answer; an IOException for any other outcome. */
    public String send(HttpRequest request) throws IOException {
        // The address is plain string concatenation, so the base must end in "/": a base ending in
        // "/" followed by "vtrack/threats" gives a path ending in "/vtrack/threats".
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + request.endpoint).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Ten-second limits apply to connecting and to each read, so a stalled server ends in
            // an IOException rather than a hang.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the hundreds digit. 204/100 = 2 passes, while 302/100 =
            // 3 and 404/100 = 4 both throw.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
