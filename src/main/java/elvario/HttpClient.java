/*
 * execute blocks the calling thread, so it must run off the main thread. Each Call runs one
 * request and hands back the open connection with its stream.
 */
package elvario;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A small blocking HTTP client over HttpURLConnection.
 */
public class HttpClient {

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            // Headers are set before getResponseCode, which is the call that connects.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // For statuses of 400 and up the error stream is used, because getInputStream throws
            // on those. Nothing here closes the stream.
            boolean failed = connection.getResponseCode() >= 400;
            return new HttpResponse(connection, failed ? connection.getErrorStream() : connection.getInputStream());
        }
    }
}
