/*
 * Runnable that reloads the CardScreen passed to its constructor when run.
 */
package unnamed;

final class AsyncRunner implements Runnable {
  private final CardScreen page;
  AsyncRunner(MessageEditForm form, CardScreen card) {
    page = card;
  }

  public void run() {
    page.reload();
  }
}
