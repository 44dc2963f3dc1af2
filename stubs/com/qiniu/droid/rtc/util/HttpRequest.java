// Stand-in for the Qiniu RTC SDK's internal HttpRequest (com.qiniu.droid.rtc.util), which is not
// served here: one blocking HTTP request (method, url, optional body). execute/send return the
// response body, or null with getErrorMessage() set when the request failed or the server answered
// with an error status; with gzip true the body is sent gzip-compressed.
package com.qiniu.droid.rtc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class HttpRequest {
    private static final int TIMEOUT_MS = 10 * 1000;

    private final String method;
    private final String url;
    private final String body;
    private String contentType = "application/json";
    private String errorMessage;

    public HttpRequest(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String execute(boolean gzip) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                if (gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    GZIPOutputStream out = new GZIPOutputStream(zipped);
                    out.write(data);
                    out.close();
                    data = zipped.toByteArray();
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                errorMessage = "http error " + status + ": " + read(connection.getErrorStream());
                return null;
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            errorMessage = "http request error: " + e.getMessage();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String send(boolean gzip) {
        return execute(gzip);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
