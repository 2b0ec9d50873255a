package unnamed;

/**
 * Runnable that hands the loaded Facebook friends to the contact list and tells the listener;
 * a null array counts as no friends.
 */
final class ContactResultsTask implements Runnable {

    private final FacebookConnector connector;
    private final EmailContact[] contacts;

    ContactResultsTask(FacebookConnector connector, EmailContact[] contacts) {
        this.connector = connector;
        this.contacts = contacts;
    }

    public final void run() {
        int count = contacts != null ? contacts.length : 0;
        // Without a list or a model the friends are not stored, but the listener is still told.
        ContactModel model = connector.contactList != null ? (ContactModel) connector.contactList.getModel() : null;
        if (model != null) {
            for (int i = 0; i < count; i++) {
                model.addValue(contacts[i]);
            }
        }
        if (connector.resultListener != null) {
            // The listener gets the array as passed, null included.
            connector.resultListener.onResults(contacts);
        }
    }
}
