/*
 * A response callback that drives a ProgressBar during an HTTP request and dismisses the target
 * form when the response arrives, or after cancel. It also provides the static logError used by
 * other classes.
 */
package unnamed;

public class ProgressCallback
        implements ResponseCallback {

    private Form target;
    private ProgressBar progressBar;
    private boolean cancelled = false;

    public ProgressCallback(ScreenBase owner, Form target, ProgressBar progressBar) {
        this.target = target;
        this.progressBar = progressBar;
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void onResponse(Object resource, HttpResponse response) {
        if (target != null) {
            Log.log("DISPOSE CALLED");
            target.dismiss();
        }
    }

    public final void onProgress(HttpRequest request, int loaded, int totalBytes) {
        // Percent is loaded over total times 100, truncated to a byte, e.g. 300 of 1200 bytes
        // gives 25.
        byte percent = (byte) ((loaded / (float) totalBytes) * 100f);

        if (progressBar != null) {
            progressBar.setPercent(percent);
        }

        // cancel takes effect only at the next progress report, which cancels the request and
        // dismisses the form.
        if (cancelled && request != null) {
            request.cancel();
            target.dismiss();
        }
    }

    public ProgressCallback() {
    }

    /**
     * Prints the stack trace and logs the throwable's text at level 4.
     */
    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
        Log.log(throwable.toString(), 4);
    }
}
