/*
 * A process-wide singleton keeps one list of listeners. register and unregister change that list
 * under the instance lock. post copies the list under the same lock, then calls each listener
 * outside it with one shared event object.
 */
package com.bralerix.klips.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted event to every registered listener, on the posting thread.
 */
public class EventCenter {
    private static final EventCenter instance = new EventCenter();
    private final List<TabSwitchListener> listeners = new ArrayList<TabSwitchListener>();

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void register(TabSwitchListener listener) {
        // Duplicates by equals are skipped, so a listener registered twice is still called once
        // per post.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(TabSwitchListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    public void post(int type, Object data) {
        List<TabSwitchListener> copy;
        // Dispatching from a copy lets listeners register or unregister during a post without a
        // ConcurrentModificationException. A listener removed mid-post still gets the current
        // event, and one added mid-post first sees the next event.
        synchronized (this) {
            copy = new ArrayList<TabSwitchListener>(listeners);
        }
        TabSwitchEvent event = new TabSwitchEvent(type, data);
        for (TabSwitchListener listener : copy) {
            listener.onTabEvent(event);
        }
    }
}
