// Stand-in for the media player: its skip-silence flag and its listener set.
package a1;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class D_2 {
    public boolean U;
    public final Listeners l = new Listeners();

    /** Hands each event, with its flag, to every listener added. */
    public static final class Listeners extends CopyOnWriteArrayList<BiConsumer<Integer, Object>> {
        public void c(int eventFlag, Object event) {
            for (BiConsumer<Integer, Object> listener : this) {
                listener.accept(eventFlag, event);
            }
        }
    }
}
