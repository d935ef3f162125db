/*
 * Opens HTTP connections with fixed timeouts, a gzip request and a browser-like user agent, and
 * returns response bodies after checking the status. setupConnection must come before
 * getConnectionInputStream, which decompresses when the server answers in gzip.
 */
package net.ralnenia.feedex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * HTTP helpers of the feed fetching and the feed search.
 */
public class NetworkUtils {
    /**
     * Each timeout is 20 seconds, applied separately to connecting and to every read.
     */
    private static final int TIMEOUT_MS = 20000;

    public static HttpURLConnection setupConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // HttpURLConnection does not follow a redirect that changes protocol, such as http to
        // https.
        connection.setInstanceFollowRedirects(true);
        // Because gzip is requested explicitly, decompression is left to getConnectionInputStream.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-agent", "Mozilla/5.0 (compatible) AppleWebKit Chrome Safari");
        connection.connect();
        return connection;
    }

    /** The response body, un-gzipped when the server sent it gzipped; throws on an HTTP error status. */
    public static InputStream getConnectionInputStream(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any 4xx or 5xx status throws with the code and the message, so callers get no error page
        // as content.
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        return "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in;
    }

    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The loop reads until end of stream, then closes the stream it was given.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
