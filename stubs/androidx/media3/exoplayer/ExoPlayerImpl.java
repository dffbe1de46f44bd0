// Stand-in for the media player: its skip-silence flag, its listeners, and its listener on the
// audio renderer.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class ExoPlayerImpl {
    /**
     * Public here; in Media3's ExoPlayerImpl this flag is private.
     */
    public boolean skipSilenceEnabled;
    public final ListenerSet<Player.Listener> listeners = new ListenerSet<>();

    public static final class ComponentListener {
        public final ExoPlayerImpl player;

        public ComponentListener(ExoPlayerImpl player) {
            this.player = player;
        }
    }
}
