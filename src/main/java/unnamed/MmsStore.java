package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Server bookkeeping around sending: the MMS sent from the phone (which the server never sees)
 * are counted in RMS and reported to mms/log before the next server send; also the registered
 * user id lookup and the page error report.
 */
public final class MmsStore {

    /**
     * Each record holds one int: the recipient count of one MMS send.
     */
    private static final String STORE = "lcmmslog";

    private MmsStore() {
    }

    /**
     * Records one MMS send to the given number of recipients.
     */
    public static synchronized void saveRecord(int recipients) {
        // Synchronized with flushRecords, so a save cannot land while a flush is running.
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(recipients);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
            ProgressCallback.logError(e);
        } finally {
            AnalyticsTracker.close(store);
        }
    }

    /**
     * Reports the recorded MMS count to the server and deletes the records the server accepted.
     * Does nothing without records or without an app id; failures keep the records for later.
     */
    public static synchronized void flushRecords() {
        // Without an app id the records are kept for a later flush.
        if (MidletApp.getInstance().getAppId() == null) {
            return;
        }
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                return;
            }
            // The array is sized from the count at the start, and the loop never collects more
            // than that.
            int[] ids = new int[store.getNumRecords()];
            int count = 0;
            int total = 0;
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement() && count < ids.length) {
                int id = records.nextRecordId();
                // The counts are summed; records 2 and 3 report count=5.
                total += new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readInt();
                ids[count++] = id;
            }
            HttpResponse response = HttpRequest.get(ActionHandler.getMmsLogUrl() + "&count=" + total, null, null, null);
            // Only the collected ids are deleted, and only on code 1; otherwise they are counted
            // again next time.
            if (resultCode(response) == 1) {
                for (int i = 0; i < count; i++) {
                    store.deleteRecord(ids[i]);
                }
            }
        } catch (Exception e) {
            ProgressCallback.logError(e);
        } finally {
            AnalyticsTracker.close(store);
        }
    }

    /**
     * Asks the server for the user id registered for this app id.
     *
     * @return the user id, or null when the server has none
     */
    public static String fetchUserId() throws ServiceException {
        HttpResponse response = HttpRequest.get("http://greetings.example/lc/v300/auth/userid?" + ActionHandler.getDefaultQuery(), null, null, null);
        if (resultCode(response) != 1) {
            return null;
        }
        // A code-1 reply is read straight through result.data.userid with no further checks.
        return response.getBody().toParamMap().getMap("result").getMap("data").getString("userid");
    }

    /**
     * Tells the user that a page could not be loaded.
     */
    public static void reportError(Exception e) {
        if (e instanceof SecurityException) {
            AlertDialog.show("Permission Denied", "Permission denied : Network connection is required to load this page. Please grant the required permissions.", "Ok", "");
        } else {
            AlertDialog.show("Network Error", "Network Error : Unable to load the page. Please check your network settings and try again.", "Ok", "");
        }
    }

    /**
     * The result code of a JSON envelope reply, or -1 for no reply, a non-200 status or bad JSON.
     */
    static int resultCode(HttpResponse response) {
        if (response == null || response.getStatusCode() != 200 || response.getBody() == null) {
            return -1;
        }
        try {
            // Only ServiceException becomes -1; other exceptions propagate to the caller.
            return response.getBody().toParamMap().getMap("result").getInt("code");
        } catch (ServiceException e) {
            ProgressCallback.logError(e);
            return -1;
        }
    }
}
