// Stand-in for Flutter's method channel: the handler of a channel's calls and the answer to one.
package io.flutter.plugin.common;

/**
 * Holds only the interfaces; Flutter's class also sends and receives calls.
 */
public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object value);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
