// Stand-in for the Flutter engine's activity: keeps one handler per method channel and delivers
// Dart's calls to them.
package host;

import L2.f_2;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import p3.o_2;
import p3.p_2;

public class FlutterHostActivity extends Activity {
    private final Map<String, p_2> handlers = new HashMap<>();

    protected final void setMethodCallHandler(String channel, p_2 handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call from Dart; a channel with no handler answers not implemented. */
    public final void deliver(String channel, o_2 call, f_2 result) {
        p_2 handler = handlers.get(channel);
        if (handler == null) {
            result.a();
        } else {
            handler.i(call, result);
        }
    }
}
