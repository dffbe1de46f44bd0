package app.recorder.audio;

import a1.A;
import a1.D_2;

import a2.z;

import b2.q_2;

import com.umevo.recorder.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Carries a target and a boolean to run later, for example through runOnUiThread as
 * WifiNetworkCallback does. The constructor's argument order is target, flag, mode.
 */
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
        int mode = this.mode;
        boolean flag = this.flag;
        Object target = this.target;
        // Mode 0 replies with the flag; any other mode stores the flag on the player and notifies its listeners
        switch (mode) {
            case 0:
                {
                    MethodChannel.Result result = (MethodChannel.Result) target;
                    int marker = MainActivity.initMarker;
                    result.success(flag);
                    return;
                }
            default:
                {
                    A holder = ((q_2) target).b;
                    int utilValue = z.a;
                    D_2 player = holder.n;
                    // Listeners are notified only on an actual change, so setting the same value
                    // twice raises no event.
                    if (player.U != flag) {
                        player.U = flag;
                        player.l.c(23, new a1.z(flag));
                    }
                    return;
                }
        }
    }
}
