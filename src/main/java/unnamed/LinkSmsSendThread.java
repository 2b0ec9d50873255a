/*
 * Sends the message to the number on its own thread. A SecurityException or any other Exception
 * sets resultFlag[0] to false, is logged, and shows an alert using errorMessage when one is given,
 * else a default text. On success the flag is left as the caller set it. The waiting indicator is
 * hidden afterwards.
 */
package unnamed;

final class LinkSmsSendThread extends Thread {
   private final String number;
   private final String message;
   private final boolean[] resultFlag;
   private final String errorMessage;

   LinkSmsSendThread(ActionHandler handler, String number, String message, boolean[] resultFlag, String errorMessage) {
      this.number = number;
      this.message = message;
      this.resultFlag = resultFlag;
      this.errorMessage = errorMessage;
   }

   public final void run() {
      yield();

      try {
         MessageSender.send(this.number, this.message, null);
      } catch (SecurityException e) {
         this.resultFlag[0] = false;
         ProgressCallback.logError(e);
         AlertDialog.show("SMS permission denied", this.errorMessage != null?this.errorMessage:"Permission denied: Unable to send the message. Please grant permissions while sending message.", "Ok", "");
      } catch (Exception e) {
         this.resultFlag[0] = false;
         ProgressCallback.logError(e);
         AlertDialog.show("Unable to send SMS", this.errorMessage != null?this.errorMessage:"Error : Unable to send the message. Please try again.", "Ok", "");
      }

      BaseScreen.hideWaiting();
   }
}
