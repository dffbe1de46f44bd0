/*
 * Runs one of two actions on whatever thread it is posted to, chosen by mode. Mode 0 casts target
 * to a Flutter result and sends the flag as the reply. Any other mode casts target to an audio
 * renderer event dispatcher and applies the flag to the skip-silence setting of the player behind
 * it.
 */
package app.recorder.audio;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import io.flutter.plugin.common.MethodChannel;

public final class ActionRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public ActionRunnable(Object target, boolean flag, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Mode 0 replies with the flag; any other mode stores the flag on the player and notifies its listeners
        switch (mode) {
            case 0:
                {
                    // The cast throws ClassCastException if mode 0 is paired with a target that is
                    // not a result.
                    MethodChannel.Result result = (MethodChannel.Result) target;
                    result.success(flag);
                    return;
                }
            default:
                {
                    ExoPlayerImpl player = ((AudioRendererEventListener.EventDispatcher) target).listener.player;
                    // The event is sent only when the value actually changes, so posting the same
                    // flag twice notifies listeners once.
                    if (player.skipSilenceEnabled != flag) {
                        player.skipSilenceEnabled = flag;
                        player.listeners.sendEvent(Player.EVENT_SKIP_SILENCE_ENABLED_CHANGED,
                                listener -> listener.onSkipSilenceEnabledChanged(flag));
                    }
                    return;
                }
        }
    }
}
