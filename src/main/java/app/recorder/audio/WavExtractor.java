/*
 * Turns the first audio track of a media file into 16-bit little-endian PCM in an output file,
 * leaving the first 44 bytes reserved. It reports the track's sample rate and channel count. Raw
 * PCM tracks are read sample by sample straight from MediaExtractor. Other tracks go through a
 * MediaCodec decoder: each loop pass queues at most one input buffer and drains at most one output
 * buffer. Both paths pass each chunk through toPcm16Bytes, which copies 16-bit data or converts
 * float samples. Any failure throws, after the output file, codec and extractor are closed or
 * released.
 */
package app.recorder.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class WavExtractor {
    /**
     * A single shared background thread, so tasks submitted to it run one at a time in submission
     * order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns a map with keys sampleRate and channels. Throws IOException from the data source or
     * file, and IllegalStateException when there is no audio track, the PCM encoding is
     * unsupported, the output would pass the size limit, decoding stalls or changes format
     * midstream, or no audio bytes were written.
     */
    public static Map extractToWav(String inputPath, String outputPath) throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaCodec mediaCodec = null;
        try {
            mediaExtractor.setDataSource(inputPath);
            // Iterates track indices 0 to count minus 1; a file with zero tracks leaves audioTrack
            // null.
            Iterator<Integer> iterator = RangesKt.until(0, mediaExtractor.getTrackCount()).iterator();
            Integer audioTrack;
            // Pick the first track whose mime type is audio
            while (true) {
                if (!iterator.hasNext()) {
                    audioTrack = null;
                    break;
                } else {
                    audioTrack = iterator.next();
                    String mime = mediaExtractor.getTrackFormat(audioTrack).getString("mime");
                    if (mime != null && mime.startsWith("audio/")) {
                        break;
                    }
                }
            }
            if (audioTrack == null) {
                throw new IllegalStateException("No supported audio track");
            }
            mediaExtractor.selectTrack(audioTrack.intValue());
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(audioTrack.intValue());
            Intrinsics.checkNotNullExpressionValue(trackFormat, "getTrackFormat(...)");
            // MediaFormat.getInteger throws when a key is missing, so a track without these keys
            // fails here rather than using a default.
            int sampleRate = trackFormat.getInteger("sample-rate");
            int channelCount = trackFormat.getInteger("channel-count");
            if (Intrinsics.areEqual(trackFormat.getString("mime"), "audio/raw")) {
                // Raw tracks without a pcm-encoding key are treated as 16-bit.
                int rawEncoding = trackFormat.containsKey("pcm-encoding") ? trackFormat.getInteger("pcm-encoding") : AudioFormat.ENCODING_PCM_16BIT;
                if (rawEncoding != AudioFormat.ENCODING_PCM_16BIT && rawEncoding != AudioFormat.ENCODING_PCM_FLOAT) {
                    throw new IllegalStateException("Unsupported raw PCM encoding");
                }
                // Mode rw creates the file if needed. setLength(0) then drops any older, longer
                // content so none is left after the new data.
                RandomAccessFile outputFile = new RandomAccessFile(outputPath, "rw");
                try {
                    outputFile.setLength(0L);
                    // Reserve room for the 44-byte WAV header
                    outputFile.write(new byte[44]);
                    // One 1 MiB direct buffer is reused for every sample. Little-endian order is
                    // needed because toPcm16Bytes reads floats from it with getFloat.
                    ByteBuffer readBuffer = ByteBuffer.allocateDirect(1048576).order(ByteOrder.LITTLE_ENDIAN);
                    while (true) {
                        readBuffer.clear();
                        int sampleSize = mediaExtractor.readSampleData(readBuffer, 0);
                        if (sampleSize < 0) {
                            break;
                        }
                        // Position and limit bound the buffer to this sample, so toPcm16Bytes
                        // reads exactly sampleSize bytes.
                        readBuffer.position(0);
                        readBuffer.limit(sampleSize);
                        byte[] pcm16Bytes = toPcm16Bytes(sampleSize, readBuffer, rawEncoding);
                        // 4294967295 is the largest unsigned 32-bit value, the most a WAV size
                        // field can hold. The check counts the reserved header too.
                        if (outputFile.length() + pcm16Bytes.length >= 4294967295L) {
                            throw new IllegalStateException("Audio is too large for WAV");
                        }
                        outputFile.write(pcm16Bytes);
                        mediaExtractor.advance();
                    }
                    // A length of exactly 44 means only the reserved bytes exist and no sample was
                    // written.
                    if (outputFile.length() <= 44) {
                        throw new IllegalStateException("Empty audio");
                    }
                } catch (Throwable error) {
                    // closeFinally closes the file and attaches any close failure to the original
                    // error as suppressed, so the first error is the one rethrown.
                    CloseableKt.closeFinally(outputFile, error);
                    throw error;
                }
                // Closed here only on success. The catch path closes it with closeFinally before
                // rethrowing.
                outputFile.close();
                // The raw path reports the rate and channels from the track format, since no
                // decoder can change them.
                return MapsKt.mapOf(new Pair("sampleRate", sampleRate), new Pair("channels", channelCount));
            }
            String decoderMime = trackFormat.getString("mime");
            Intrinsics.checkNotNull(decoderMime);
            // Throws IOException if no decoder exists for this mime type. mediaCodec is assigned
            // first so the outer finally can release it.
            mediaCodec = MediaCodec.createDecoderByType(decoderMime);
            Intrinsics.checkNotNullExpressionValue(mediaCodec, "createDecoderByType(...)");
            // Null surface and crypto with flags 0 configure a plain decoder that returns PCM in
            // byte buffers.
            mediaCodec.configure(trackFormat, null, null, 0);
            mediaCodec.start();
            RandomAccessFile outputFile = new RandomAccessFile(outputPath, "rw");
            try {
                outputFile.setLength(0L);
                // Reserve room for the 44-byte WAV header
                outputFile.write(new byte[44]);
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
                boolean outputDone = false;
                boolean inputDone = false;
                // Progress means queuing an input buffer or handling an output buffer. Both reset
                // this timestamp, so the stall limit measures time since the last of either.
                long lastProgressTime = System.nanoTime();
                while (!outputDone) {
                    // Give up after 30 seconds without decoder progress
                    if (System.nanoTime() - lastProgressTime >= 30000000000L) {
                        throw new IllegalStateException("Audio decoder stalled");
                    }
                    if (!inputDone) {
                        // Waits up to 10 ms; a negative index means no input buffer is free yet,
                        // and the loop goes on to drain output anyway.
                        int inputIndex = mediaCodec.dequeueInputBuffer(10000L);
                        if (inputIndex >= 0) {
                            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                            Intrinsics.checkNotNull(inputBuffer);
                            inputBuffer.clear();
                            int inputSize = mediaExtractor.readSampleData(inputBuffer, 0);
                            if (inputSize >= 0) {
                                // The extractor's timestamp for this sample is passed as the
                                // presentation time, then the extractor moves to the next sample.
                                mediaCodec.queueInputBuffer(inputIndex, 0, inputSize, mediaExtractor.getSampleTime(), 0);
                                mediaExtractor.advance();
                            } else {
                                // An empty buffer marks the end of the input stream
                                mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            }
                            lastProgressTime = System.nanoTime();
                        }
                    }
                    // Also waits up to 10 ms. Negative codes other than a format change, such as
                    // try-again-later, fall through and the loop repeats.
                    int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = mediaCodec.getOutputFormat();
                        Intrinsics.checkNotNullExpressionValue(outputFormat, "getOutputFormat(...)");
                        int newSampleRate = outputFormat.getInteger("sample-rate");
                        int newChannelCount = outputFormat.getInteger("channel-count");
                        // A format change is accepted only while the file still holds just the 44
                        // reserved bytes. For example, a track declaring 44100 Hz stereo that the
                        // decoder reports as 48000 Hz before any output is accepted, and 48000 is
                        // returned. The same report after data was written throws instead.
                        if (outputFile.length() != 44 && (sampleRate != newSampleRate || channelCount != newChannelCount)) {
                            throw new IllegalStateException("Audio format changed midstream");
                        }
                        // If the key is absent, 16-bit PCM is assumed.
                        pcmEncoding = outputFormat.containsKey("pcm-encoding") ? outputFormat.getInteger("pcm-encoding") : AudioFormat.ENCODING_PCM_16BIT;
                        if (pcmEncoding != AudioFormat.ENCODING_PCM_16BIT && pcmEncoding != AudioFormat.ENCODING_PCM_FLOAT) {
                            throw new IllegalStateException("Check failed.");
                        }
                        sampleRate = newSampleRate;
                        channelCount = newChannelCount;
                    } else if (outputIndex >= 0) {
                        // The finally returns the buffer to the codec even when conversion or
                        // writing throws.
                        try {
                            // Skip codec config buffers
                            if (bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                                Intrinsics.checkNotNull(outputBuffer);
                                // The codec's output buffer is set to little-endian so float
                                // samples are read in that order.
                                ByteBuffer outputData = outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                                outputData.position(bufferInfo.offset);
                                outputData.limit(bufferInfo.offset + bufferInfo.size);
                                byte[] pcm16Chunk = toPcm16Bytes(bufferInfo.size, outputData, pcmEncoding);
                                if (outputFile.length() + pcm16Chunk.length >= 4294967295L) {
                                    throw new IllegalStateException("Audio is too large for WAV");
                                }
                                outputFile.write(pcm16Chunk);
                            }
                            // An end-of-stream flag can arrive on a buffer that still carries
                            // data; that data is written above before the loop ends.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputDone = true;
                            }
                            lastProgressTime = System.nanoTime();
                        } finally {
                            mediaCodec.releaseOutputBuffer(outputIndex, false);
                        }
                    }
                }
                // Besides requiring written audio, this rejects a zero or negative rate or channel
                // count reported by the decoder.
                if (outputFile.length() <= 44 || channelCount <= 0 || sampleRate <= 0) {
                    throw new IllegalStateException("Empty audio");
                }
            } catch (Throwable error) {
                CloseableKt.closeFinally(outputFile, error);
                throw error;
            }
            outputFile.close();
            return MapsKt.mapOf(new Pair("sampleRate", sampleRate), new Pair("channels", channelCount));
        } finally {
            // stop can throw, for example when configure failed and the codec never started. Its
            // failure is ignored so release still runs.
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                } catch (Exception ignored) {
                }
            }
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            // The extractor is released on every path, success or failure.
            mediaExtractor.release();
        }
    }

    /**
     * Any encoding but float is copied unchanged, as 16-bit PCM. Float input must hold whole
     * 4-byte samples and yields half the bytes: 8 bytes, or 2 floats, become 4 bytes.
     */
    public static byte[] toPcm16Bytes(int size, ByteBuffer byteBuffer, int encoding) {
        // Copies exactly size bytes from the current position; the buffer must have that many
        // remaining.
        if (encoding != AudioFormat.ENCODING_PCM_FLOAT) {
            byte[] bytes = new byte[size];
            byteBuffer.get(bytes);
            return bytes;
        }
        // Rejects sizes that are not a multiple of 4. For example, 6 bytes would leave half a
        // float.
        if (size % 4 != 0) {
            throw new IllegalStateException("Incomplete PCM float sample");
        }
        byte[] pcm16 = new byte[size / 2];
        int index = 0;
        // Float samples are clamped to [-1, 1] and scaled to little-endian 16-bit
        while (byteBuffer.remaining() >= 4) {
            float sample = byteBuffer.getFloat();
            // Infinities exceed Float.MAX_VALUE and become 0. NaN passes through min and max as
            // NaN, and the int cast then turns it into 0.
            float clamped = Math.abs(sample) > Float.MAX_VALUE ? 0.0f : Math.min(1.0f, Math.max(-1.0f, sample));
            // The product is truncated toward zero. For example, 0.5 gives 16383.5, then 16383
            // (0x3FFF); -1.0 gives -32767 (0x8001).
            int scaled = (int) (clamped * 32767.0f);
            int highIndex = index + 1;
            // The low byte goes first and the high byte second, so 16383 is stored as FF 3F.
            pcm16[index] = (byte) scaled;
            index += 2;
            pcm16[highIndex] = (byte) (scaled >> 8);
        }
        return pcm16;
    }
}
