/*
 * Keeps a list of listeners and delivers five kinds of events to them. Each dispatch copies the
 * listeners into an array of the listener type under the lock. On the EDT it notifies them at
 * once; otherwise it moves the notification onto the EDT. The pair, command, int and state
 * dispatchers put the snapshot and event into the shared pending fields, wait in
 * callSeriallyAndWait while dispatchTask runs firePending, and then clear the fields. A listener
 * that does not implement the interface of the dispatch being used makes the copying cast throw.
 */
package unnamed;

import java.util.Vector;

public final class ListenerList {

    /**
     * The Vector is created on the first add, so null means that no listener was ever added.
     */
    private Vector listeners;
    /**
     * The two pending fields hold values only while a waiting dispatch is in progress.
     */
    private Object[] pendingListeners;
    private Object pendingEvent;
    /**
     * The branches that wait for the EDT store the snapshot and event in the pending fields just
     * before handing this task over.
     */
    private final Runnable dispatchTask = new ListenerDispatchTask(this);

    public final synchronized void addListener(Object listener) {
        if(listeners == null)
            listeners = new Vector();
        listeners.addElement(listener);
    }

    public final synchronized void removeListener(Object listener) {
        if(listeners != null)
            listeners.removeElement(listener);
    }

    public final void dispatchPair(int index, int type) {
        // The empty check runs outside the lock, while the copy is made under it.
        if(listeners == null || listeners.size() == 0)
            return;
        PairListener[] pairListeners;
        synchronized(this) {
            // Because the listeners are copied, adding or removing one during notification does
            // not change the current round.
            pairListeners = new PairListener[listeners.size()];
            for(int k = 0; k < pairListeners.length; k++)
                pairListeners[k] = (PairListener)listeners.elementAt(k);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            // The arguments are passed swapped, so onPair receives type first and then index.
            notifyPairs(pairListeners, type, index);
        } else {
            pendingListeners = pairListeners;
            // The event is stored as {type, index}, and firePending reads element 0 and then
            // element 1 in that order.
            pendingEvent = new int[]{
                type, index
            };
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            // The fields are cleared only after the EDT has finished the task.
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    public final void dispatchStringEvent(final String property, final Style style) {
        if(listeners == null || listeners.size() == 0)
            return;
        final StringEventListener[] styleListeners;
        synchronized(this) {
            styleListeners = new StringEventListener[listeners.size()];
            for(int i = 0; i < styleListeners.length; i++)
                styleListeners[i] = (StringEventListener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyStringEvent(styleListeners, property, style);
        } else {
            // Unlike the other dispatchers, this does not wait, so its task keeps its own
            // snapshot and event: a later dispatch cannot change them before it runs.
            DeviceInfo.getInstance().callSerially(new Runnable() {
                public void run() {
                    notifyStringEvent(styleListeners, property, style);
                }
            });
        }
    }

    /**
     * Runs on the EDT for ListenerDispatchTask: notifies the pending snapshot with the pending
     * event, by the kind of listener the snapshot holds.
     */
    final void firePending() {
        Object[] targets = pendingListeners;
        Object event = pendingEvent;
        // The notify method is chosen by the runtime array type, which is the array type each
        // dispatcher created.
        if(targets instanceof PairListener[])
            notifyPairs((PairListener[])targets, ((int[])event)[0], ((int[])event)[1]);
        else if(targets instanceof StringEventListener[])
            notifyStringEvent((StringEventListener[])targets, (String)((Object[])event)[0], (Style)((Object[])event)[1]);
        else if(targets instanceof ActionListener[])
            notifyCommands((ActionListener[])targets, (ActionEvent)event);
        else if(targets instanceof IntListener[])
            notifyInts((IntListener[])targets, ((int[])event)[0], ((int[])event)[1]);
        else if(targets instanceof Listener[])
            notifyState((Listener[])targets, (Component)event);
    }

    private static void notifyPairs(PairListener pairListeners[], int type, int index) {
        for(int k = 0; k < pairListeners.length; k++)
            pairListeners[k].onPair(type, index);
    }

    private static void notifyStringEvent(StringEventListener styleListeners[], String property, Style style) {
        for(int i = 0; i < styleListeners.length; i++)
            styleListeners[i].onStringEvent(property, style);

    }

    private static void notifyInts(IntListener intListeners[], int oldValue, int newValue) {
        // Each listener receives the same old and new values, in the order they were stored.
        for(int k = 0; k < intListeners.length; k++)
            intListeners[k].onInts(oldValue, newValue);

    }

    public final void dispatchCommand(ActionEvent event) {
        if(listeners == null || listeners.size() == 0)
            return;
        ActionListener[] actionListeners;
        synchronized(this) {
            actionListeners = new ActionListener[listeners.size()];
            for(int i = 0; i < actionListeners.length; i++)
                actionListeners[i] = (ActionListener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyCommands(actionListeners, event);
        } else {
            pendingListeners = actionListeners;
            pendingEvent = event;
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    public final void dispatchInts(int oldValue, int newValue) {
        if(listeners == null || listeners.size() == 0)
            return;
        IntListener[] intListeners;
        synchronized(this) {
            intListeners = new IntListener[listeners.size()];
            for(int k = 0; k < intListeners.length; k++)
                intListeners[k] = (IntListener)listeners.elementAt(k);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyInts(intListeners, oldValue, newValue);
        } else {
            pendingListeners = intListeners;
            // The values are stored as {oldValue, newValue}.
            pendingEvent = new int[]{
                oldValue, newValue
            };
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    private static void notifyCommands(ActionListener actionListeners[], ActionEvent event) {
        // Once a listener consumes the event, the remaining listeners are skipped.
        for(int i = 0; i < actionListeners.length; i++)
            if(!event.isConsumed())
                actionListeners[i].onAction(event);

    }

    public final void dispatchState(Component component) {
        if(listeners == null || listeners.size() == 0)
            return;
        Listener[] focusListeners;
        synchronized(this) {
            focusListeners = new Listener[listeners.size()];
            for(int i = 0; i < focusListeners.length; i++)
                focusListeners[i] = (Listener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyState(focusListeners, component);
        } else {
            pendingListeners = focusListeners;
            pendingEvent = component;
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    private static void notifyState(Listener focusListeners[], Component component) {
        // The component is checked once. If it is active, every listener gets onActivated; if not,
        // every listener gets onDeactivated.
        if(component.isActive())
            for(int i = 0; i < focusListeners.length; i++)
                focusListeners[i].onActivated(component);

        else
            for(int j = 0; j < focusListeners.length; j++)
                focusListeners[j].onDeactivated(component);

    }
}
