/*
 * Makes one blocking GET with HttpURLConnection's default settings and reads the whole body into
 * memory as UTF-8 text.
 */
package z0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The backend's HTTP client. */
public class HttpClient {
    /** GETs url and returns the body text. */
    public String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException for a status of 400 or above, so callers see such
        // replies as failures. The finally disconnects on every path.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
