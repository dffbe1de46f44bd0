/*
 * Records the last answer as text and counts the answers, so a test can check both what came back
 * and that it came only once.
 */
package app.recorder.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/**
 * Takes the answer to one Dart call, as the Flutter engine would.
 */
public final class Answer implements MethodChannel.Result {
    public int count;
    /**
     * Stays "no answer" until an answer arrives.
     */
    public String text = "no answer";

    @Override
    public void notImplemented() {
        take("not implemented");
    }

    @Override
    public void error(String code, String message, Object details) {
        take("error " + code + ": " + message);
    }

    @Override
    public void success(Object value) {
        take("value " + value);
    }

    private void take(String answer) {
        count++;
        text = answer;
    }

    /** Waits for the extraction executor, then runs what it posted to the UI thread. */
    public static void settle() throws Exception {
        WavExtractor.executor.submit(() -> { }).get();
        // Extraction answers are posted with runOnUiThread, so the main looper must be idled
        // before they reach the Result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public String toString() {
        return text;
    }
}
