/*
 * Schedules page resource loads for its AppContext owner. Stylesheet loads from addTask wait in
 * queue as PageResourceLoader workers; processPending starts up to two on their own threads, and
 * onTaskFinished hands each freed slot to the next queued loader. Image requests load at once on
 * the caller's thread while the owner has an active screen; otherwise they wait per component and
 * are later grouped into one loader per distinct URL, run once no queued loader is left to start.
 * pendingCount lets the owner be told once when all queued stylesheets are done, and all methods
 * that change state are synchronized on the queue.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class TaskQueue {

    private static int defaultCount = 2;
    private AppContext owner;

    /**
     * Loaders waiting for a thread, always started from the front.
     */
    private Vector queue = new Vector();
    /**
     * Loaders given a thread and not yet reported through onTaskFinished.
     */
    private Vector running = new Vector();

    /**
     * This and the next two vectors collect components whose deferred requests carried flag 1, 2
     * or 4 respectively.
     */
    Vector unselectedItems = new Vector();
    Vector selectedItems = new Vector();
    Vector pressedItems = new Vector();

    /**
     * Deferred image requests, component to URL, held while the owner has no active screen; a
     * second request for the same component replaces its URL.
     */
    private Hashtable pendingTasks = new Hashtable();
    /**
     * Upper bound on loader threads started by one startThreads call.
     */
    private static int maxConcurrent = 2;

    /**
     * Loader threads taken to be running; a finished loader's slot passes to the next queued
     * loader without changing this count.
     */
    private int activeCount;
    /**
     * Stylesheet loads not yet finished, or -1 when none is outstanding.
     */
    private int pendingCount = -1;

    private boolean stopped;

    TaskQueue(AppContext owner) {
        super();
        this.owner = owner;
    }

    final synchronized void addRequest(Component component, String url) {
        // With an active screen the image is loaded right away on this thread with no flags;
        // otherwise it waits in pendingTasks.
        if (this.owner.activeScreen != null) {
            startLoad(component, url, 0);
        } else {
            this.pendingTasks.put(component, url);
        }
    }

    /**
     * Flag bits: 1 marks unselectedItems, 2 selectedItems, 4 pressedItems; several may be set together.
     */
    final synchronized void addRequestWithFlags(Component component, String url, int flags) {
        if (this.owner.activeScreen != null) {
            startLoad(component, url, flags);
        } else {
            addRequest(component, url);
            // Flags are recorded only for deferred requests; a component requested twice is added
            // again to each matching vector.
            if ((flags & 2) != 0) {
                this.selectedItems.addElement(component);
            }
            if ((flags & 1) != 0) {
                this.unselectedItems.addElement(component);
            }
            if ((flags & 4) != 0) {
                this.pressedItems.addElement(component);
            }
        }
    }

    private synchronized void startLoad(Component component, String url, int flags) {
        // The whole open-and-decode runs while this queue's lock is held, since every caller is
        // synchronized; any exception is printed and the component gets no image.
        try {
            Image2 image = Image2.load(this.owner.getStreamOpener()
                    .open(new ResourceUrl(url, ResourceUrl.KIND_IMAGE)));
            // The loader gets null in place of this queue and is used only to apply the decoded
            // image with the three flag bits.
            new PageResourceLoader(url, component, this.owner, null).applyImage(image, component,
                    (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a stylesheet load but does not start it; processPending does.
     */
    final synchronized void addTask(String url, String encoding) {
        ResourceUrl resourceUrl = new ResourceUrl(url, ResourceUrl.KIND_STYLESHEET);
        if (encoding != null) {
            resourceUrl.setEncoding(encoding);
        }

        PageResourceLoader loader = new PageResourceLoader(resourceUrl, this.owner, this);
        this.queue.addElement(loader);
        // Counting starts from -1, so the first stylesheet moves it to 0 and then 1, and a second
        // makes it 2.
        if (this.pendingCount == -1) {
            ++this.pendingCount;
        }

        ++this.pendingCount;
    }

    final synchronized int getPendingCount() {
        return this.pendingCount;
    }

    /**
     * Not synchronized; counts deferred image requests plus loaders still waiting, not those
     * already running.
     */
    final int getTotalCount() {
        return this.pendingTasks.size() + this.queue.size();
    }

    final synchronized void processPending() {
        // Queued loaders go first; only when none are queued are deferred image requests grouped
        // and started.
        if (!startThreads()) {
            groupPending();
        }

    }

    private synchronized void groupPending() {
        this.queue.removeAllElements();
        Vector queuedUrls = new Vector();

        // Hashtable enumeration order is unspecified, so loader order need not match request
        // order; e.g. A and C to u1 and B to u2 give one u1 loader with whichever came second in
        // its extraRequests, and one loader for B.
        Enumeration keys = this.pendingTasks.keys();
        while (keys.hasMoreElements()) {
            Component component = (Component) keys.nextElement();
            String url = (String) this.pendingTasks.get(component);
            int idx;
            // Indices in queuedUrls match queue positions only because the queue was emptied above and
            // each new URL is added to both at once.
            if ((idx = queuedUrls.indexOf(url)) != -1) {
                // the same URL is already queued: the existing loader also serves this component
                PageResourceLoader loader = (PageResourceLoader) this.queue.elementAt(idx);
                if (loader.extraRequests == null) {
                    loader.extraRequests = new Vector();
                }

                loader.extraRequests.addElement(component);
                continue;
            }
            PageResourceLoader loader = new PageResourceLoader(url, component, this.owner, this);
            this.queue.addElement(loader);
            queuedUrls.addElement(url);
        }

        // The deferred requests now live in loaders, so a fresh table collects new ones; if
        // nothing was started, the owner gets state 4 as when all loads finish.
        this.pendingTasks = new Hashtable();
        if (!startThreads()) {
            this.owner.setState(4);
        }

    }

    private synchronized boolean startThreads() {
        // The limit applies per call: loaders already running are not counted, and each started
        // loader gets its own new Thread.
        int toStart = Math.min(this.queue.size(), maxConcurrent);

        for (int i = 0; i < toStart; ++i) {
            PageResourceLoader loader = (PageResourceLoader) this.queue.firstElement();
            this.queue.removeElementAt(0);
            this.running.addElement(loader);
            ++this.activeCount;
            (new Thread(loader)).start();
        }

        if (toStart > 0) {
            return true;
        } else {
            return false;
        }
    }

    final synchronized void onTaskFinished(PageResourceLoader loader) {
        // Loaders with a resource, those from addTask, count pendingCount down; with two
        // stylesheets it goes 2, 1, 0, and at 0 it returns to -1 and the owner is notified once.
        if (loader.resource != null) {
            --this.pendingCount;
        }

        if (this.pendingCount == 0) {
            this.pendingCount = -1;
            this.owner.onLoadsFinished();
            this.owner.requestRepaint();
        }

        // The finished loader's slot goes to the next queued loader, so activeCount drops only
        // when nothing is waiting.
        this.running.removeElement(loader);
        if (this.queue.size() > 0) {
            PageResourceLoader next = (PageResourceLoader) this.queue.firstElement();
            this.queue.removeElementAt(0);
            this.running.addElement(next);
            (new Thread(next)).start();
        } else {
            --this.activeCount;
        }

        // When the last worker finishes, deferred image requests are grouped and started as the
        // next round; with none left the owner is set to state 4.
        if (this.activeCount == 0) {
            if (this.pendingTasks.size() == 0) {
                this.owner.setState(4);
            } else {
                groupPending();
            }
        }

    }

    final synchronized void reset() {
        // Queued loaders are dropped and running ones only flagged cancelled, their threads are
        // not stopped here; deferred requests in pendingTasks are kept.
        this.queue.removeAllElements();

        Enumeration elements = this.running.elements();
        while (elements.hasMoreElements()) {
            ((PageResourceLoader) elements.nextElement()).cancelled = true;
        }

        this.running.removeAllElements();
        this.selectedItems.removeAllElements();
        this.unselectedItems.removeAllElements();
        this.pressedItems.removeAllElements();
        this.activeCount = 0;
        this.pendingCount = -1;
        this.stopped = false;
    }

    /**
     * Debug listing of running then queued loaders, each numbered from 1, showing the loader URL
     * or, when it has none, the resource URL after CSS -, followed by activeCount.
     */
    public final String toString() {
        String str = "---- Running ----\n";
        int idx = 1;

        PageResourceLoader loader;
        for (Enumeration e = this.running.elements(); e.hasMoreElements(); ++idx) {
            if ((loader = (PageResourceLoader) e.nextElement()).url != null) {
                str = (new StringBuffer()).append(str).append("#").append(idx).append(": ").append(loader.url).append("\n").toString();
            } else {
                str = (new StringBuffer()).append(str).append("#").append(idx).append(": CSS - ")
                        .append(loader.resource.getUrl()).append("\n").toString();
            }
        }

        idx = 1;

        String string;
        Enumeration queued = this.queue.elements();
        for (string = (new StringBuffer()).append(str).append("Queue:\n").toString(); queued.hasMoreElements();
             ++idx) {
            if ((loader = (PageResourceLoader) queued.nextElement()).url != null) {
                string = (new StringBuffer()).append(string).append("#").append(idx).append(": ").append(loader.url).append("\n").toString();
            } else {
                string = (new StringBuffer()).append(string).append("#").append(idx).append(": CSS - ")
                        .append(loader.resource.getUrl()).append("\n").toString();
            }
        }

        return (new StringBuffer()).append(string).append("---- count:").append(this.activeCount).append(" ----\n").toString();
    }
}
