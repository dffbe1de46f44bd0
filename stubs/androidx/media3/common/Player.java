// Stand-in for the player's events: the flag of "skip silence changed" and its listener.
package androidx.media3.common;

public interface Player {
    int EVENT_SKIP_SILENCE_ENABLED_CHANGED = 23;

    /**
     * Abstract here; Media3's Listener methods are all default.
     */
    interface Listener {
        void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);
    }
}
