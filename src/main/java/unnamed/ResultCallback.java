package unnamed;

/**
 * Receives the outcome of a Facebook friends request (CacheStore): the friends, or the failure.
 */
public interface ResultCallback {

    /**
     * code is the HTTP status or a client code (-1 when there is none).
     */
    void onError(int code, Throwable error);

    /**
     * Success path: the friends arrive as EmailContact entries; failures go to onError.
     */
    void onResults(EmailContact[] contacts);
}
