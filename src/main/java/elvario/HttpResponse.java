/*
 * Wraps the connection that HttpClient opened. Headers come from it on demand, and the body is the
 * stream chosen there: the error stream for statuses of 400 and up.
 */
package elvario;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to an HttpRequest: its headers and its body as a stream.
 */
public class HttpResponse {
    private final HttpURLConnection connection;
    private final InputStream stream;

    HttpResponse(HttpURLConnection connection, InputStream stream) {
        this.connection = connection;
        this.stream = stream;
    }

    public String getHeader(String name, String defaultValue) {
        String value = connection.getHeaderField(name);
        return value == null ? defaultValue : value;
    }

    public Body body() {
        return new Body();
    }

    public class Body {
        public InputStream stream() {
            // Returns the same stream on every call, and it can be read only once.
            return stream;
        }
    }
}
