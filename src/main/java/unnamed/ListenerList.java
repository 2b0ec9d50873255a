package unnamed;

import java.util.Vector;

/**
 * Holds listeners of any kind in one Vector. Each dispatch method casts every element to its own
 * listener type, so one list must only ever be dispatched with the kind it holds, or a
 * ClassCastException follows.
 */
public final class ListenerList {

    private Vector listeners;
    private Object[] pendingListeners;
    private Object pendingEvent;
    /**
     * The branches that wait for the EDT store the snapshot and event in the pending fields just
     * before handing this task over.
     */
    private final Runnable dispatchTask = new ListenerDispatchTask(this);

    public final synchronized void addListener(Object obj) {
        if(listeners == null)
            listeners = new Vector();
        listeners.addElement(obj);
    }

    public final synchronized void removeListener(Object obj) {
        if(listeners != null)
            listeners.removeElement(obj);
    }

    public final void dispatchPair(int i, int j) {
        // This check runs without the lock. The array copy below is taken under the lock, so
        // listeners added or removed during notification do not change the current pass.
        if(listeners == null || listeners.size() == 0)
            return;
        PairListener[] apairlistener;
        synchronized(this) {
            apairlistener = new PairListener[listeners.size()];
            for(int k = 0; k < apairlistener.length; k++)
                apairlistener[k] = (PairListener)listeners.elementAt(k);

        }
        // In synchronous mode listeners run on the calling thread. Otherwise the work goes through
        // dispatchTask and the pending fields.
        if(DeviceInfo.getInstance().isEdt()) {
            // The arguments are passed swapped, so onPair receives j first and then i.
            notifyPairs(apairlistener, j, i);
        } else {
            pendingListeners = apairlistener;
            // The int pair is stored in the same swapped order as the synchronous call uses.
            pendingEvent = new int[]{
                j, i
            };
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    public final void dispatchStringEvent(final String s, final Style action) {
        if(listeners == null || listeners.size() == 0)
            return;
        final StringEventListener[] astringeventlistener;
        synchronized(this) {
            astringeventlistener = new StringEventListener[listeners.size()];
            for(int i = 0; i < astringeventlistener.length; i++)
                astringeventlistener[i] = (StringEventListener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyStringEvent(astringeventlistener, s, action);
        } else {
            // Unlike the other dispatchers, this does not wait, so its task keeps its own
            // snapshot and event: a later dispatch cannot change them before it runs.
            DeviceInfo.getInstance().callSerially(new Runnable() {
                public void run() {
                    notifyStringEvent(astringeventlistener, s, action);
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

    private static void notifyPairs(PairListener apairlistener[], int i, int j) {
        for(int k = 0; k < apairlistener.length; k++)
            apairlistener[k].onPair(i, j);
    }

    private static void notifyStringEvent(StringEventListener astringeventlistener[], String s, Style action) {
        for(int i = 0; i < astringeventlistener.length; i++)
            astringeventlistener[i].onStringEvent(s, action);

    }

    private static void notifyInts(IntListener aintlistener[], int i, int j) {
        for(int k = 0; k < aintlistener.length; k++)
            aintlistener[k].onInts(i, j);

    }

    public final void dispatchCommand(ActionEvent actionevent) {
        if(listeners == null || listeners.size() == 0)
            return;
        ActionListener[] aactionlistener;
        synchronized(this) {
            aactionlistener = new ActionListener[listeners.size()];
            for(int i = 0; i < aactionlistener.length; i++)
                aactionlistener[i] = (ActionListener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyCommands(aactionlistener, actionevent);
        } else {
            pendingListeners = aactionlistener;
            pendingEvent = actionevent;
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    public final void dispatchInts(int i, int j) {
        if(listeners == null || listeners.size() == 0)
            return;
        IntListener[] aintlistener;
        synchronized(this) {
            aintlistener = new IntListener[listeners.size()];
            for(int k = 0; k < aintlistener.length; k++)
                aintlistener[k] = (IntListener)listeners.elementAt(k);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyInts(aintlistener, i, j);
        } else {
            pendingListeners = aintlistener;
            pendingEvent = new int[]{
                i, j
            };
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    /**
     * Delivery stops as soon as any listener marks the event consumed, so listeners earlier in the
     * list take precedence.
     */
    private static void notifyCommands(ActionListener aactionlistener[], ActionEvent actionevent) {
        for(int i = 0; i < aactionlistener.length; i++)
            if(!actionevent.isConsumed())
                aactionlistener[i].onAction(actionevent);

    }

    public final void dispatchState(Component component) {
        if(listeners == null || listeners.size() == 0)
            return;
        Listener[] alistener;
        synchronized(this) {
            alistener = new Listener[listeners.size()];
            for(int i = 0; i < alistener.length; i++)
                alistener[i] = (Listener)listeners.elementAt(i);

        }
        if(DeviceInfo.getInstance().isEdt()) {
            notifyState(alistener, component);
        } else {
            pendingListeners = alistener;
            pendingEvent = component;
            DeviceInfo.getInstance().callSeriallyAndWait(dispatchTask);
            pendingListeners = null;
            pendingEvent = null;
        }
    }

    /**
     * The component's active state is read once and chooses between onActivated and onDeactivated
     * for every listener.
     */
    private static void notifyState(Listener alistener[], Component component) {
        if(component.isActive())
            for(int i = 0; i < alistener.length; i++)
                alistener[i].onActivated(component);

        else
            for(int j = 0; j < alistener.length; j++)
                alistener[j].onDeactivated(component);

    }
}
