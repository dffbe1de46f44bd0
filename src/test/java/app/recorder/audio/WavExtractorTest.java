/*
 * Tests WavExtractor.extractToWav directly on tracks given to Robolectric's media extractor and
 * codec shadows. Each test reads back the 16-bit PCM after the 44-byte header, along with the
 * sample-rate and channel map that the call returns. Covers float conversion, decoding of
 * compressed audio and the messages of failures.
 */
package app.recorder.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.media.AudioFormat;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WavExtractorTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by extract, so a test can check the map after checking the PCM.
     */
    private Map answer;

    private static MediaFormat rawFormat(int encoding) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 48000, 1);
        format.setInteger("pcm-encoding", encoding);
        return format;
    }

    /**
     * Little-endian 32-bit floats, four bytes per sample, as raw float PCM is laid out.
     */
    private static byte[] floats(float... samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float sample : samples) {
            buffer.putFloat(sample);
        }
        return buffer.array();
    }

    /** Extracts a track of the given format and data, and returns the PCM after the header. */
    private short[] extract(MediaFormat format, byte[] data) throws Exception {
        File input = folder.newFile();
        File output = folder.newFile();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()), format, data);
        answer = WavExtractor.extractToWav(input.getPath(), output.getPath());
        byte[] written = Files.readAllBytes(output.toPath());
        // The output is read as little-endian 16-bit samples, so a 58-byte file gives (58 - 44) /
        // 2 = 7 samples.
        short[] pcm = new short[(written.length - 44) / 2];
        ByteBuffer.wrap(written, 44, written.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        return pcm;
    }

    @Test
    public void floatIsClampedAndScaledWithInfinityAndNanMadeZero() throws Exception {
        short[] pcm = extract(rawFormat(AudioFormat.ENCODING_PCM_FLOAT), floats(0.5f, 1f, -1f, 2f, -3f, Float.POSITIVE_INFINITY, Float.NaN));
        // Scaling by 32767 rounds toward zero, so 0.5 gives 16383. Values past ±1 clamp to ±32767,
        // so -1 and -3 both give -32767 and never -32768. Infinity and NaN give 0 rather than
        // being clamped.
        assertArrayEquals(new short[] {16383, 32767, -32767, 32767, -32767, 0, 0}, pcm);
        assertEquals(Map.of("sampleRate", 48000, "channels", 1), answer);
    }

    @Test
    public void badInputFailsWithItsMessage() {
        // Six bytes leave a partial four-byte float, a video track has no audio, 8-bit raw PCM is
        // refused, and a 16-bit track with no bytes is empty; each case throws
        // IllegalStateException with its message.
        Object[][] cases = {
            {rawFormat(AudioFormat.ENCODING_PCM_FLOAT), new byte[6], "Incomplete PCM float sample"},
            {MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[8], "No supported audio track"},
            {rawFormat(AudioFormat.ENCODING_PCM_8BIT), new byte[8], "Unsupported raw PCM encoding"},
            {rawFormat(AudioFormat.ENCODING_PCM_16BIT), new byte[0], "Empty audio"},
        };
        for (Object[] bad : cases) {
            Exception e = assertThrows(IllegalStateException.class, () -> extract((MediaFormat) bad[0], (byte[]) bad[1]));
            assertEquals(bad[2], e.getMessage());
        }
    }

    @Test
    public void compressedAudioIsDecodedInTheDecodersOutputFormat() throws Exception {
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // The fake decoder passes bytes through unchanged, so the floats reach the output
                // as they were.
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                // The decoder reports 16000 Hz mono float output, unlike the 44100 Hz stereo
                // track, and the answer follows the decoder.
                format.setInteger("sample-rate", 16000);
                format.setInteger("channel-count", 1);
                format.setInteger("pcm-encoding", AudioFormat.ENCODING_PCM_FLOAT);
            }
        }));
        short[] pcm = extract(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), floats(0.5f, -0.5f, 1f, 0f));
        // Read as float PCM: 0.5 gives 16383, -0.5 gives -16383 (toward zero), 1 gives 32767 and 0
        // gives 0.
        assertArrayEquals(new short[] {16383, -16383, 32767, 0}, pcm);
        assertEquals(Map.of("sampleRate", 16000, "channels", 1), answer);
    }
}
