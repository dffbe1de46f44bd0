package app.recorder.audio;

import L2.f_2;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import notification.NotificationHelper;

import p3.o_2;
import p3.p_2;

/**
 * Answers only "resolveChannelId". Every other method name gets result.a().
 */
public final class NotificationChannelHandler implements p_2 {
    public final Context context;

    public NotificationChannelHandler(Context context) {
        this.context = context;
    }

    @Override
    public void i(o_2 call, f_2 result) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(call, "call");
        if (!Intrinsics.areEqual(call.a, "resolveChannelId")) {
            result.a();
            return;
        }
        try {
            Intrinsics.checkNotNull(context);
            result.c(NotificationHelper.resolveChannelId(context));
        } catch (Exception e) {
            Log.e("RecordingNotification", "resolve notification channel failed", e);
            result.b("RECORDING_NOTIFICATION_CHANNEL", e.getMessage(), null);
        }
    }
}
