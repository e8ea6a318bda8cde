/*
 * Encodes the given pairs into one form body and sends it as the request body with the given
 * method. It then reads the whole response back as UTF-8 text and disconnects whether or not the
 * call succeeds.
 */
package network;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** Sends form-encoded pairs over HttpURLConnection and returns the response body as text. */
public class HttpRequester {

    public String request(String url, String method, List<NameValuePair> pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with & in list order, each side URL-encoded, so (q, "a b") and (n, "1")
        // give q=a+b&n=1. An empty list gives an empty body, which is still written.
        for (NameValuePair pair : pairs) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // An HTTP error status makes this throw IOException; the exception reaches the caller
            // after the finally block disconnects.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
