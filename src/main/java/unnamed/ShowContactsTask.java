package unnamed;

/**
 * Runnable that puts the connector's contact list on screen once it has been built.
 */
final class ShowContactsTask implements Runnable {

    private final FacebookConnector connector;

    ShowContactsTask(FacebookConnector connector) {
        this.connector = connector;
    }

    public final void run() {
        // Removes every current child, so the list becomes the only one.
        connector.removeAll();
        connector.addComponent("Center", connector.contactList);
        // The layout is redone after the children change.
        connector.revalidate();
    }
}
