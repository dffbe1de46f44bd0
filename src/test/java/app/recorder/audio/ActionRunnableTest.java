/*
 * Checks that ActionRunnable, which reaches the stub player through a dispatcher and component
 * listener, turns skip silence on and notifies listeners only when the flag changes.
 */
package app.recorder.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionRunnableTest {
    @Test
    public void skipSilenceChangeSetsTheFlagAndNotifiesOnlyOnChange() {
        ExoPlayerImpl player = new ExoPlayerImpl();
        List<Boolean> events = new ArrayList<>();
        player.listeners.add(events::add);
        AudioRendererEventListener.EventDispatcher dispatcher =
                new AudioRendererEventListener.EventDispatcher(new ExoPlayerImpl.ComponentListener(player));
        // Two runs with true: the first moves the flag from false to true and sends one event, and
        // the second finds it already set and sends none, which leaves events as [true].
        new ActionRunnable(dispatcher, true, 1).run();
        new ActionRunnable(dispatcher, true, 1).run();
        assertTrue(player.skipSilenceEnabled);
        assertEquals(List.of(true), events);
    }
}
