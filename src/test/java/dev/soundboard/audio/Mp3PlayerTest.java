/*
 * Checks the MP3 decoder by running a player synchronously and reading back the little-endian
 * 16-bit PCM that reached the sound device's output file. One test compares a file with and
 * without a leading ID3v2 tag sample for sample. The other checks volume scaling and 16-bit
 * clamping against the unscaled samples.
 */
package dev.soundboard.audio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.soundboard.TestGame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Decoding to the sound device stand-in, whose file holds the PCM once the line closes. */
class Mp3PlayerTest {

    /** Plays the file on this thread and returns the 16-bit samples that reached the device. */
    static short[] play(Path file, float volume) throws Exception {
        // Waits first so that a sound still playing on a soundboard-mp3 thread cannot write into
        // the same output file.
        TestGame.awaitSilence();
        // run() is called directly on this thread, so it returns only once decoding ends and the
        // device file is complete.
        new Mp3Player(file, volume).run();
        ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(TestGame.sink())).order(ByteOrder.LITTLE_ENDIAN);
        // Two bytes make one sample, so an odd trailing byte would be dropped.
        short[] samples = new short[pcm.remaining() / 2];
        pcm.asShortBuffer().get(samples);
        return samples;
    }

    @Test
    void leadingId3v2TagIsSkipped() throws Exception {
        short[] plain = play(TestGame.mp3("tone.mp3"), 1F);
        // A quarter second at 22050 Hz is about 5512 samples, so more than 4000 shows that real
        // audio was decoded.
        assertTrue(plain.length > 4000, "a quarter second at 22050 Hz");
        assertArrayEquals(plain, play(TestGame.mp3("tagged.mp3"), 1F));
    }

    @Test
    void volumeScalesSamplesAndClampsTo16Bits() throws Exception {
        Path tone = TestGame.mp3("tone.mp3");
        short[] plain = play(tone, 1F);
        short[] half = play(tone, 0.5F);
        short[] loud = play(tone, 2F);
        boolean clamped = false;
        for (int i = 0; i < plain.length; i++) {
            // Half volume must equal the sample times 0.5 truncated toward zero. For example, -3
            // gives -1.
            assertEquals((int) (plain[i] * 0.5F), half[i]);
            int doubled = plain[i] * 2;
            assertEquals(Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, doubled)), loud[i]);
            // At least one doubled sample must exceed 32767, or the clamp comparison above would
            // pass without ever being exercised.
            clamped |= doubled > Short.MAX_VALUE;
        }
        assertTrue(clamped);
        assertArrayEquals(loud, play(tone, 3F), "volume is clamped to 2");
    }
}
