/*
 * Keeps a single shared list of Greeting entries, newest first, for the current category. Stored
 * entries are persisted through AnalyticsTracker under lcgreetings as texts joined by a NUL
 * separator, read back by load, and then restore puts the category's preset greetings from
 * CardIdList in front. getInstance reuses the one instance and reloads presets only when the
 * category changes. add rejects case-insensitive duplicates, trims the list and rewrites the
 * persisted string.
 */
package unnamed;

import java.util.Vector;

public final class GreetingHistory {

    private GreetingHistory() {
        load();
    }

    private Vector entries;

    /**
     * A single NUL character separates persisted greeting texts.
     */
    private static String entrySeparator = new String(new byte[]{0});
    private static int maxRecent = 10;
    private static int maxEntries = 10;
    private static GreetingHistory instance = null;
    private int category = -1;
    private boolean pruneFlag;

    /**
     * Creating the instance or switching category sets pruneFlag, so restore drops the previous
     * category's unstored preset entries before adding the new presets. Asking for the same
     * category again only clears the flag. Switching to -1 skips restore and keeps the old
     * entries.
     */
    public static GreetingHistory getInstance(int category) {
        if (instance == null) {
            instance = new GreetingHistory(category);
            instance.pruneFlag = true;
        } else {
            if (instance.category == category) {
                instance.pruneFlag = false;
            } else {
                instance.pruneFlag = true;
                instance.category = category;
                if (category != -1) {
                    instance.restore();
                }
            }
        }
        return instance;
    }

    private GreetingHistory(int category) {
        this.category = category;
        load();
    }

    private void load() {
        String restoredHistory = AnalyticsTracker.getInstance().get("lcgreetings");
        entries = new Vector();
        if (restoredHistory != null) {
            String[] stored = StringUtil.split(restoredHistory, entrySeparator);
            for (int i = 0; i < stored.length; i++) {
                entries.addElement(new Greeting(this, stored[i], true));
            }
        }
        restore();
    }

    /**
     * i is stepped back after each removal so the element shifted into that slot is not skipped.
     */
    private void restore() {
        if (pruneFlag) {
            Greeting entry;
            for (int i = 0; i < entries.size(); i++) {
                if (entries.elementAt(i) instanceof Greeting) {
                    entry = (Greeting) entries.elementAt(i);
                    if (entry.getStored() != null) {
                        if (!entry.getStored().booleanValue()) {
                            entries.removeElementAt(i);
                            i--;
                        }
                    }
                }
            }
        }

        CardIdList list = new CardIdList();
        ResponseHolder holder = list.getThemeInfo(category);
        if (holder != null) {
            String[] ids = holder.greetings;
            if (ids != null) {
                // Presets are inserted at index 0 from last to first, so [a, b] ends up as a, b
                // ahead of the older entries, in their original order.
                for (int i = 0; i < ids.length; i++) {
                    Greeting entry = new Greeting(this, ids[ids.length - i - 1], false);
                    entries.insertElementAt(entry, 0);
                }
            }
        }
    }

    /**
     * Reorders in memory only; the persisted string is not rewritten.
     */
    public final void moveToFront(Greeting entry) {
        entries.removeElement(entry);
        entries.insertElementAt(entry, 0);
    }

    /**
     * Removing the entry first lets add's duplicate check pass, so it returns to the front and the
     * persisted list is rewritten.
     */
    public final void reinsert(Greeting entry) {
        entries.removeElement(entry);
        add(entry);
    }

    /**
     * Returns the existing entry whose text matches key ignoring case, or creates a stored entry,
     * adds it and persists it.
     */
    public final Greeting getOrAdd(String key, boolean ignored) {
        if (!contains(key)) {
            Greeting entry = new Greeting(this, key, true);
            add(entry);
            return entry;
        } else {
            Greeting entry;
            for (int i = 0; i < entries.size(); i++) {
                entry = (Greeting) entries.elementAt(i);
                if (Greeting.textOf(entry).equalsIgnoreCase(key)) {
                    return (Greeting) entries.elementAt(i);
                }
            }
            return null;
        }
    }

    /**
     * Does nothing when an entry with the same text exists. After a stored entry is added, the
     * last element is dropped once its index exceeds maxRecent. The list is then cut until it is
     * below maxEntries, so with 10 at most 9 entries remain. Only stored entries are written back,
     * each followed by the separator.
     */
    private void add(Greeting entry) {
        if (!contains(entry.getText())) {
            if (Greeting.storedOf(entry) != null && Greeting.storedOf(entry)) {
                entries.insertElementAt(entry, 0);
                if (getLastIndex() > maxRecent) {
                    entries.removeElementAt(getLastIndex());
                }
            } else {
                entries.insertElementAt(entry, 0);
            }

            while (entries.size() >= maxEntries) {
                entries.removeElement(entries.lastElement());
            }

            StringBuffer serialized = new StringBuffer();
            Greeting someEntry;

            for (int i = 0; i < entries.size(); i++) {
                someEntry = (Greeting) entries.elementAt(i);
                if (Greeting.storedOf(someEntry)) {
                    serialized.append(someEntry.getText()).append(entrySeparator);
                }
            }
            AnalyticsTracker.getInstance().put("lcgreetings", serialized.toString());
        }
    }

    private boolean contains(String key) {
        for (int i = 0; i < entries.size(); i++) {
            if (Greeting.textOf((Greeting) entries.elementAt(i)).equalsIgnoreCase(key)) {
                return true;
            }
        }

        return false;
    }

    private int getLastIndex() {
        return entries.size() - 1;
    }

    public final void copyTo(Vector entries) {
        for (int i = 0; i < this.entries.size(); i++) {
            entries.addElement(this.entries.elementAt(i));
        }
    }
}
