/*
 * Answers a Flutter method call with the notification channel id that NotificationHelper resolves
 * from the stored context. Any exception during that lookup is logged and becomes an error reply
 * with code RECORDING_NOTIFICATION_CHANNEL and the exception message, so the caller always gets
 * exactly one reply.
 */
package app.recorder.audio;

import android.content.Context;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import notification.NotificationHelper;

/**
 * Answers only "resolveChannelId". Every other method name gets result.notImplemented().
 */
public final class NotificationChannelHandler implements MethodChannel.MethodCallHandler {
    public final Context context;

    public NotificationChannelHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        if (!Intrinsics.areEqual(call.method, "resolveChannelId")) {
            result.notImplemented();
            return;
        }
        try {
            // A null context throws NullPointerException here, which the catch below turns into
            // the error reply instead of a crash.
            Intrinsics.checkNotNull(context);
            result.success(NotificationHelper.resolveChannelId(context));
        } catch (Exception e) {
            Log.e("RecordingNotification", "resolve notification channel failed", e);
            result.error("RECORDING_NOTIFICATION_CHANNEL", e.getMessage(), null);
        }
    }
}
