package a.a.a.a.i.b;

import a.a.a.a.b.c.f;
import a.a.a.a.b.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the HTTP client library's client, handing on to java.net.HttpURLConnection (which
 * honours the JVM's http.proxyHost and http.proxyPort).
 */
public final class k {

    /**
     * Executes the request.
     * @throws f_2 when the server answers with an error status
     */
    public Response a(f request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new f_2("HTTP " + status + " for " + request.uri);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new Response(body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    public static final class Response {
        private final byte[] body;

        Response(byte[] body) {
            this.body = body;
        }

        /**
         * @return the response's body
         */
        public byte[] b() {
            return body;
        }
    }
}
