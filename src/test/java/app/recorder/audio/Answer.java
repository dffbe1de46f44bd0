package app.recorder.audio;

import static org.robolectric.Shadows.shadowOf;

import L2.f_2;

import android.os.Looper;

/**
 * Takes the answer to one Dart call, as the Flutter engine would.
 */
public final class Answer implements f_2 {
    public int count;
    public String text = "no answer";

    @Override
    public void a() {
        take("not implemented");
    }

    @Override
    public void b(String code, String message, Object details) {
        take("error " + code + ": " + message);
    }

    @Override
    public void c(Object value) {
        take("value " + value);
    }

    private void take(String answer) {
        count++;
        text = answer;
    }

    /** Waits for the extraction executor, then runs what it posted to the UI thread. */
    public static void settle() throws Exception {
        WavExtractor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public String toString() {
        return text;
    }
}
