/*
 * Keeps a process-wide map from an action string to the listeners registered for it, and delivers
 * each notification synchronously to every listener of that action. Adding, removing and notifying
 * all lock the map, so these operations never interleave.
 */
package com.ralvebex.tech.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventNotifier {

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static EventNotifier instance;

    private Map<String, List<Listener>> listeners = new HashMap<>();

    public static EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    /**
     * Registering the same listener twice for one action has no effect, because contains is
     * checked first. An action seen for the first time gets a fresh one-element list.
     */
    public void addListener(String action, Listener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(action)) {
                List<Listener> eventListeners = listeners.get(action);
                if (eventListeners == null) {
                    eventListeners = new ArrayList<>();
                }
                if (!eventListeners.contains(listener)) {
                    eventListeners.add(listener);
                }
            } else {
                List<Listener> eventListeners = new ArrayList<>();
                eventListeners.add(listener);
                listeners.put(action, eventListeners);
            }
        }
    }

    public void removeListener(String action, Listener listener) {
        synchronized (listeners) {
            if (listeners.containsKey(action)) {
                List<Listener> eventListeners = listeners.get(action);
                if (eventListeners != null && eventListeners.contains(listener)) {
                    eventListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Listeners run on the caller's thread, in registration order, while the map lock is held. An
     * action with no registered listeners is ignored.
     */
    public void notifyListeners(String action, Object data) {
        synchronized (listeners) {
            if (listeners.containsKey(action)) {
                List<Listener> eventListeners = listeners.get(action);
                if (eventListeners != null) {
                    for (Listener listener : eventListeners) {
                        listener.onEvent(action, data);
                    }
                }
            }
        }
    }

    public interface Listener {
        void onEvent(String action, Object data);
    }
}
