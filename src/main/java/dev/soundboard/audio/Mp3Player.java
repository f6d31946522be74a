package dev.soundboard.audio;

import dev.soundboard.platform.PlatformHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/** Decodes and plays a single MP3 file on its own thread; can be stopped early. */
public class Mp3Player implements Runnable {
    private final Path file;
    private final float volume;
    /**
     * Set from other threads and read by the playback loop before each frame, so a stop takes
     * effect at the next frame.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Opened lazily on the playback thread from the first decoded frame. It stays null until then,
     * so stop() before that point only sets the flag.
     */
    private volatile SourceDataLine line;

    public Mp3Player(Path file, float volume) {
        this.file = file;
        this.volume = Math.max(0F, Math.min(2F, volume)); // clamp 0.0 - 2.0 (200%)
    }

    /**
     * Flushes queued audio so sound ends at once instead of draining. Safe to call more than once
     * and from any thread.
     */
    public void stop() {
        stopped.set(true);
        SourceDataLine l = line;
        if (l != null) {
            l.flush();
            l.stop();
            l.close();
        }
    }

    /**
     * Runs on its own thread. Whether it ends normally, is stopped or fails, the finally block
     * removes this player from SoundEngine's active list.
     */
    @Override
    public void run() {
        try (InputStream in = Files.newInputStream(file)) {
            // The buffering matters: stripId3v2 needs mark/reset, which a BufferedInputStream
            // supports.
            BufferedInputStream buffered = new BufferedInputStream(in, 65536);
            // Skip a leading ID3v2 tag before handing the stream to the decoder.
            Bitstream bitstream = new Bitstream(stripId3v2(buffered));
            Decoder decoder = new Decoder();

            Header header;
            // readFrame returns null at end of stream, which ends the loop just as a stop request
            // does.
            while (!stopped.get() && (header = bitstream.readFrame()) != null) {
                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);

                // The output format comes from the first frame only. Later frames are written in
                // that same format.
                if (line == null) {
                    line = openLine(header);
                }
                writeSamples(output);
                // Each frame must be closed before the next readFrame.
                bitstream.closeFrame();
            }

            // On a normal end, drain lets queued audio finish playing before the line closes.
            if (line != null) {
                line.drain();
                line.close();
            }
        } catch (Throwable t) {
            PlatformHolder.get().logError("Failed to play " + file, t);
        } finally {
            if (line != null) line.close();
            SoundEngine.remove(this);
        }
    }

    private SourceDataLine openLine(Header header) throws Exception {
        // Every mode other than single channel gives two output channels.
        int channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
        // 16-bit signed little-endian PCM, which matches the low-byte-first order writeSamples
        // produces.
        AudioFormat format = new AudioFormat(header.frequency(), 16, channels, true, false);
        SourceDataLine dataLine = AudioSystem.getSourceDataLine(format);
        dataLine.open(format);
        dataLine.start();
        return dataLine;
    }

    private void writeSamples(SampleBuffer output) {
        short[] samples = output.getBuffer();
        int len = output.getBufferLength();
        // Two bytes per 16-bit sample, low byte first.
        byte[] pcm = new byte[len * 2];
        // 1.0 = unchanged passthrough; otherwise scale (and clamp) each sample.
        if (Math.abs(volume - 1F) < 0.001F) {
            for (int i = 0; i < len; i++) {
                short s = samples[i];
                pcm[i * 2] = (byte) s;
                pcm[i * 2 + 1] = (byte) (s >> 8);
            }
        } else {
            for (int i = 0; i < len; i++) {
                // Clamping stops wrap-around. At volume 1.5, a sample of 30000 becomes 45000 and
                // is clamped to 32767. At 0.5, -20000 becomes -10000.
                int v = (int) (samples[i] * volume);
                if (v > Short.MAX_VALUE) v = Short.MAX_VALUE;
                else if (v < Short.MIN_VALUE) v = Short.MIN_VALUE;
                pcm[i * 2] = (byte) v;
                pcm[i * 2 + 1] = (byte) (v >> 8);
            }
        }
        line.write(pcm, 0, pcm.length);
    }

    /** Consumes a leading ID3v2 tag if present and returns the stream decoding should start from. */
    private static InputStream stripId3v2(BufferedInputStream in) throws IOException {
        // The mark limit is well above the 10 header bytes, so reset() can still return to the
        // start when there is no tag.
        in.mark(128);
        byte[] header = new byte[10];
        int read = 0;
        while (read < header.length) {
            int n = in.read(header, read, header.length - read);
            // A stream shorter than 10 bytes is treated as having no tag and is rewound.
            if (n < 0) break;
            read += n;
        }
        boolean hasId3 = read >= 10
                && header[0] == 'I' && header[1] == 'D' && header[2] == '3';
        if (hasId3) {
            // Syncsafe size: 4 bytes, 7 bits each, most significant first.
            int size = ((header[6] & 0x7F) << 21) | ((header[7] & 0x7F) << 14)
                    | ((header[8] & 0x7F) << 7) | (header[9] & 0x7F);
            // Size bytes 00 00 02 01 give (2 << 7) | 1 = 257: the 10 header bytes are already
            // read, so 257 more are skipped, or 267 with a footer.
            long toSkip = size;
            // Bit 4 of the flags byte means a footer follows the tag.
            if ((header[5] & 0x10) != 0) {
                toSkip += 10;
            }
            // If the size runs past the end of the file, skipping stops at the end and the decoder
            // finds no frames.
            skipFully(in, toSkip);
        } else {
            // Not an ID3v2 tag: rewind so the decoder can sync on it.
            in.reset();
        }
        return in;
    }

    /** Skips exactly {@code count} bytes or stops early if the stream ends. */
    private static void skipFully(InputStream in, long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            if (skipped <= 0) {
                // skip() is allowed to skip nothing; fall back to a read() to advance.
                if (in.read() == -1) return; // end of stream
                remaining--;
            } else {
                remaining -= skipped;
            }
        }
    }
}
