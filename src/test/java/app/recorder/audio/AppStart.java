/*
 * Builds the arguments from the call property and serves any inputPath file to Robolectric's media
 * extractor. It then delivers the call through the host stub and replays the chosen network events
 * on every registered callback. After Answer.settle, the answer is printed, together with the
 * process-bound network for Wi-Fi calls.
 */
package app.recorder.audio;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Network;

import com.umevo.recorder.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: launches MainActivity and plays the host's part for one Dart call, named by
 * -Dcall="CHANNEL METHOD key=value ...". For the Wi-Fi call, -Dnetwork names what the phone then
 * reports (available, unavailable or lost, several joined by commas). Run only by -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] words = System.getProperty("call").trim().split("\\s+");
        Map<String, Object> arguments = new HashMap<>();
        // Words after the channel and method are key=value pairs split at the first '=', so a
        // value may itself contain '='; a word with no '=' makes substring throw.
        for (String pair : Arrays.copyOfRange(words, 2, words.length)) {
            arguments.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        if (arguments.containsKey("inputPath")) {
            serveWav((String) arguments.get("inputPath"));
        }
        Answer answer = new Answer();
        activity.deliver(words[0], new MethodCall(words[1], arguments), answer);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // One network, id 100, serves every event, so "lost" refers to the same network that
        // "available" reported.
        Network network = ShadowNetwork.newInstance(100);
        // Without -Dnetwork the split gives one empty event, which matches no branch, so no
        // callback fires.
        for (String event : System.getProperty("network", "").split(",")) {
            for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
                if (event.equals("available")) {
                    callback.onAvailable(network);
                } else if (event.equals("unavailable")) {
                    callback.onUnavailable();
                } else if (event.equals("lost")) {
                    callback.onLost(network);
                }
            }
        }
        Answer.settle();
        System.out.println("answer: " + answer);
        if (words[0].equals(MainActivity.WIFI_CHANNEL)) {
            System.out.println("bound network: " + manager.getBoundNetworkForProcess());
        }
    }

    /** Serves a WAV file's PCM (format 1, 16-bit, or 3, float) as Android's extractor would. */
    private static void serveWav(String path) throws Exception {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
        // A file that is too short or lacks the RIFF tag registers no track.
        if (wav.limit() < 12 || wav.getInt(0) != 0x46464952) { // "RIFF"
            return;
        }
        MediaFormat format = null;
        // Chunks start after the 12-byte RIFF header, and each chunk has an 8-byte id-and-size
        // header.
        for (int at = 12; at + 8 <= wav.limit(); ) {
            int id = wav.getInt(at);
            // The size is clamped to the bytes left, so a truncated chunk is read only up to the
            // end of the file.
            int size = Math.min(wav.getInt(at + 4), wav.limit() - at - 8);
            if (id == 0x20746d66) { // "fmt "
                // Past the chunk header, the format code, channel count and sample rate sit at
                // offsets 0, 2 and 4.
                format = MediaFormat.createAudioFormat("audio/raw", wav.getInt(at + 12), wav.getShort(at + 10));
                // Any format code other than 3 is served as 16-bit.
                format.setInteger("pcm-encoding", wav.getShort(at + 8) == 3 ? AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT);
            } else if (id == 0x61746164 && format != null) { // "data"
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Arrays.copyOfRange(wav.array(), at + 8, at + 8 + size));
            }
            // Chunks are padded to even length, so a size of 7 advances 8 + 7 + 1 = 16 bytes.
            at += 8 + size + (size & 1);
        }
    }
}
