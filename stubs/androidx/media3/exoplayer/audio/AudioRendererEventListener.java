// Stand-in for the audio renderer's events: their dispatcher and the listener it hands them to.
package androidx.media3.exoplayer.audio;

import androidx.media3.exoplayer.ExoPlayerImpl;

public interface AudioRendererEventListener {
    final class EventDispatcher {
        public final ExoPlayerImpl.ComponentListener listener;

        /**
         * Media3's constructor takes a Handler and an AudioRendererEventListener.
         */
        public EventDispatcher(ExoPlayerImpl.ComponentListener listener) {
            this.listener = listener;
        }
    }
}
