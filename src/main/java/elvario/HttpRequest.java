/*
 * Built only through Builder. The url and headers are package-private, so HttpClient reads them
 * directly.
 */
package elvario;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET request for HttpClient: a url and its headers.
 */
public class HttpRequest {
    final String url;
    final Map<String, String> headers;

    private HttpRequest(Builder builder) {
        url = builder.url;
        // The builder's own map is kept, not copied, so headers added later to the same builder
        // also reach requests already built.
        headers = builder.headers;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
