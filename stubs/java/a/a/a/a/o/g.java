package a.a.a.a.o;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the HTTP client library's body helper.
 */
public final class g {

    /**
     * Reads the body as text in the given charset.
     */
    public static String a(byte[] body, String charset) throws UnsupportedEncodingException {
        return new String(body, charset);
    }
}
