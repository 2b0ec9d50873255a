package unnamed;

/**
 * The outcome of one HttpRequest; HttpRequest fills the fields. A non-200 reply has no body.
 */
public final class HttpResponse {

    /**
     * Only a 200 reply carries a body, so check this before reading getBody.
     */
    int statusCode;
    /** set when the request failed (asynchronous requests only) */
    Exception error;
    Decoder body;
    String contentType, charset;
    CacheKey[] headers;

    public final int getStatusCode() {
        return statusCode;
    }

    public final Exception getError() {
        return error;
    }

    /**
     * The reply body, or null when there is none.
     */
    public final Decoder getBody() {
        return body;
    }
}
