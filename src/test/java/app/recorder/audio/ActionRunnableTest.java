package app.recorder.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a1.A;
import a1.D_2;

import b2.q_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionRunnableTest {
    @Test
    public void skipSilenceChangeSetsTheFlagAndNotifiesOnlyOnChange() {
        D_2 player = new D_2();
        List<Object> events = new ArrayList<>();
        player.l.add((flag, event) -> events.add(flag + " " + ((a1.z) event).enabled));
        q_2 dispatcher = new q_2(new A(player));
        new ActionRunnable(dispatcher, true, 1).run();
        new ActionRunnable(dispatcher, true, 1).run();
        assertTrue(player.U);
        assertEquals(List.of("23 true"), events);
    }
}
