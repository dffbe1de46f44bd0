/*
 * Exercises MainActivity through the host stub's deliver, with one test per channel plus one for
 * the splash listener, using Robolectric's connectivity, notification and media shadows. Answers
 * that arrive later are drained with Answer.settle for extraction, or by idling the main looper
 * for Wi-Fi.
 */
package app.recorder.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.umevo.recorder.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboSplashScreen;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.SplashShadow.class)
public class MainActivityTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance per test, so each test gets a freshly created activity with its
     * handlers already registered.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** Robolectric's splash screen drops its listener; this one keeps it. */
    @Implements(Activity.class)
    public static class SplashShadow extends ShadowActivity {
        /**
         * Static so the test can read the listener that MainActivity set during setup; each new
         * activity overwrites it.
         */
        static SplashScreen.OnExitAnimationListener listener;

        @Implementation
        protected Object getSplashScreen() {
            // Returns a new splash screen on each call; only the exit listener set on it is kept.
            return new RoboSplashScreen() {
                @Override
                public void setOnExitAnimationListener(SplashScreen.OnExitAnimationListener exitListener) {
                    listener = exitListener;
                }
            };
        }
    }

    /**
     * Returns as soon as the handler returns, so answers given later are not yet in the Answer.
     */
    private Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        activity.deliver(channel, new MethodCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void startSetsASplashExitListenerThatRemovesTheSplashAtOnce() {
        assertTrue(SplashShadow.listener instanceof SplashExitListener);
        SplashScreenView splash = new SplashScreenView(activity);
        // The captured listener is called directly, as the system would call it at splash exit.
        SplashShadow.listener.onSplashScreenExit(splash);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void notificationChannelResolvesTheRecordingChannel() {
        Answer answer = call(MainActivity.NOTIFICATION_CHANNEL, "resolveChannelId", null);
        // Strips the "value " prefix that Answer adds, to get the bare channel id.
        String id = answer.text.substring("value ".length());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(id));
        assertEquals("not implemented", call(MainActivity.NOTIFICATION_CHANNEL, "other", null).text);
    }

    @Test
    public void wifiAvailableAnswersTrueOnceAndBindsUntilLost() {
        Answer answer = call(MainActivity.WIFI_CHANNEL, "requestWifiNetwork", null);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // requestNetwork registered one callback, which is taken here.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(7);
        callback.onAvailable(network);
        // The later onUnavailable must not answer again, which the count of 1 confirms.
        callback.onUnavailable();
        // The answer is posted to the main looper, so it is checked only after idling it.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("value true", answer.text);
        assertEquals(1, answer.count);
        assertEquals(network, manager.getBoundNetworkForProcess());
        // Losing the bound network clears the process binding.
        callback.onLost(network);
        assertNull(manager.getBoundNetworkForProcess());
    }

    @Test
    public void wifiUnavailableAnswersFalse() {
        Answer answer = call(MainActivity.WIFI_CHANNEL, "requestWifiNetwork", null);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // With no onAvailable first, the only answer is false and no network is bound.
        shadowOf(manager).getNetworkCallbacks().iterator().next().onUnavailable();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("value false", answer.text);
        assertNull(manager.getBoundNetworkForProcess());
    }

    @Test
    public void extractionCopiesRawPcmAfterTheReservedHeaderOrAnswersTheError() throws Exception {
        File input = folder.newFile("input.wav");
        File output = folder.newFile("output.wav");
        // No pcm-encoding key is set, and the expected output shows these bytes copied unchanged
        // after the header.
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 2);
        byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()), format, samples);
        Answer answer = call(MainActivity.WAV_CHANNEL, "extractToWav", Map.of("inputPath", input.getPath(), "outputPath", output.getPath()));
        Answer.settle();
        assertEquals("value {sampleRate=8000, channels=2}", answer.text);
        byte[] written = Files.readAllBytes(output.toPath());
        // 44 header bytes plus 8 sample bytes make 52.
        assertEquals(52, written.length);
        assertArrayEquals(samples, Arrays.copyOfRange(written, 44, 52));
        // No track is registered for none.wav, so extraction fails and its message comes back as a
        // WAV_EXTRACTION error.
        answer = call(MainActivity.WAV_CHANNEL, "extractToWav", Map.of("inputPath", "none.wav", "outputPath", output.getPath()));
        Answer.settle();
        assertEquals("error WAV_EXTRACTION: No supported audio track", answer.text);
    }
}
