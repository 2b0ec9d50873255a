/*
 * Routes an HTTP response to a waiting ResultCallback. A transport error, or any status other than
 * 200, goes to onError with the status and error. Otherwise the body's string form is handed to
 * CacheStore.store together with that callback. Waiters of any other type get nothing.
 */
package unnamed;

final class ResponseHandler implements ResponseCallback {

    private final CacheStore cache;

    ResponseHandler(CacheStore cache) {
        this.cache = cache;
    }

    public final void onResponse(Object waiter, HttpResponse response) {
        if (response.getError() != null || response.getStatusCode() != 200) {
            if (waiter != null && waiter instanceof ResultCallback) {
                ((ResultCallback) waiter).onError(response.getStatusCode(), response.getError());
            }
            return;
        }
        if (waiter != null && waiter instanceof ResultCallback) {
            CacheStore.store(response.getBody().toString(), (ResultCallback) waiter);
        }
    }

    public final void onProgress(HttpRequest request, int bytesDone, int bytesTotal) {
    }

}
