/*
 * Sends the owner's recommendation message by SMS to each of the first count recipients, which may
 * be ContactEntry objects or plain number strings. The shared sent array lets the caller see
 * whether any send succeeded, because sent[0] becomes true after the first success. The waiting
 * indicator is hidden when the task finishes.
 */
package unnamed;

import java.util.Vector;

final class RecommendSmsTask implements Runnable
{
	private final RecommendScreen owner;
	private final boolean[] sent;
	private final Vector recipients;
	private final int count;

	RecommendSmsTask(RecommendScreen owner, int count, Vector recipients, boolean[] sent)
	{
		this.owner = owner;
		this.count = count;
		this.recipients = recipients;
		this.sent = sent;
	}

	public final void run()
	{
		Log.log("recommend Text" + RecommendScreen.getMessage(owner), 1);
		if (!RecommendScreen.getMessage(owner).equals(""))
		{
			int i = 0;
			// count must not exceed recipients.size(), because elementAt throws for an index past
			// the end.
			for (i = 0; i < count; i++)
			{
				// A phone-book entry is sent to its first number.
				Object recipient = recipients.elementAt(i);
				String number = recipient instanceof ContactEntry ? ((ContactEntry) recipient).getValue(0) : (String) recipient;
				Log.log("Sending sms to" + number, 1);
				int sentFlag = 0;
				while (sentFlag <= 0)
				{
					try
					{
						MessageSender.send(number, RecommendScreen.getMessage(owner), "0");
						sentFlag = 1;
						sent[0] = true;
					}
					catch (final SecurityException se)
					{
						ProgressCallback.logError(se);
						AlertDialog.show("SMS permission denied", "Permission denied: Unable to send recommandation SMS. Please grant permissions to send the SMS.", "Ok", "");
						// The break leaves only the while loop, so a failed send shows an alert
						// and the loop moves on to the next recipient without retrying.
						break;

					}
					catch (final Exception ex)
					{
						ProgressCallback.logError(ex);
						AlertDialog.show("Unable to send SMS", "Error : Unable to send the message. Please try again.", "Ok", "");
						break;
					}
				}
			}
		}
		// hideWaiting runs on every path, including when there is no message.
		BaseScreen.hideWaiting();
		Log.log("sms Thread stopped", 1);
	}
}
