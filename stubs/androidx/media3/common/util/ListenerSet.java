// Stand-in for the player's listener set: hands each event to every listener added.
package androidx.media3.common.util;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet<T> {
    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public interface Event<T> {
        void invoke(T listener);
    }

    public void add(T listener) {
        listeners.add(listener);
    }

    /**
     * Ignores eventFlag, unlike Media3, which records it for each listener.
     */
    public void sendEvent(int eventFlag, Event<T> event) {
        for (T listener : listeners) {
            event.invoke(listener);
        }
    }
}
