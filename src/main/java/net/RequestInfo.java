package net;

/**
 * The request an HTTP result answers: its URL.
 */
public class RequestInfo {
    private final String url;

    public RequestInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
