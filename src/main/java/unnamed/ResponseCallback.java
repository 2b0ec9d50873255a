package unnamed;

/**
 * Listener of an HttpRequest: progress while the body is read, then one completion call.
 */
public interface ResponseCallback {

    /**
     * Called for the same request before its single onResponse.
     */
    void onProgress(HttpRequest request, int bytesDone, int bytesTotal);

    /**
     * Called once per asynchronous request, on success, error or cancellation.
     */
    void onResponse(Object token, HttpResponse response);
}
