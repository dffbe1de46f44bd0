// Stand-in for the Flutter engine's activity: keeps one handler per method channel and delivers
// Dart's calls to them.
package host;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterHostActivity extends Activity {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    protected final void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a call from Dart; a channel with no handler answers not implemented. */
    public final void deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
