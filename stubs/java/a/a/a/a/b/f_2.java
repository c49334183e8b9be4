package a.a.a.a.b;

import java.io.IOException;

/**
 * Stand-in for the HTTP client library's protocol error.
 */
public class f_2 extends IOException {
    public f_2(String message) {
        super(message);
    }
}
