package a.a.a.a.b.c;

/**
 * Stand-in for the HTTP client library's GET request.
 */
public final class f {
    public final String uri;

    public f(String uri) {
        this.uri = uri;
    }
}
