// Stand-in for the audio renderer's event dispatcher.
package b2;

import a1.A;

public final class q_2 {
    public final A b;

    public q_2(A listener) {
        this.b = listener;
    }
}
