/*
 * Tests the client's hotkey handling through the Fabric loader. Each test starts a fresh game with
 * one beep.mp3 bound to key 66 and records outgoing play requests in a list instead of sending
 * them. Local playback is judged by whether the sound device's output file appears. The tests
 * cover a held key firing once, broadcast on and off, the open screen blocking sound keys but not
 * stop-all, the open key, and ids that match nothing.
 */
package dev.soundboard.client;

import static dev.soundboard.TestGame.sink;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.soundboard.TestGame;
import dev.soundboard.audio.SoundEngine;
import dev.soundboard.config.SoundEntry;
import dev.soundboard.config.SoundboardConfig;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client tick's hotkeys, as the Fabric client entrypoint registers them. */
class SoundboardClientTest {

    @TempDir
    Path game;
    Path sounds;
    SoundEntry entry;
    final List<String> sent = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        sounds = TestGame.start("fabric", game, "beep.mp3");
        entry = SoundboardConfig.get().sounds.get(0);
        // 66 is the GLFW code for B.
        entry.keyCode = 66;
        // Requests go into sent instead of the network, so each broadcast request's id can be
        // counted.
        SoundboardClient.setPlayRequestSender(sent::add);
        // Deleted after start, so output from any earlier run does not count as playback.
        Files.deleteIfExists(sink());
    }

    private static boolean silent() throws Exception {
        TestGame.awaitSilence();
        // The device file exists only once something has played, so its absence after all players
        // finish means silence.
        return !Files.exists(sink());
    }

    @Test
    void boundKeyPlaysOncePerPressAtItsVolumeAndBroadcastsWhenOn() throws Exception {
        // Volume 0 still plays, so the file must appear but hold only zero bytes.
        entry.volume = 0F;
        // Holding 66 through three ticks and then pressing it must yield exactly one request, so a
        // held key fires once rather than on every tick.
        Minecraft.getInstance().getWindow().heldKeys.add(66);
        Main.run("tick 3");
        Main.press(66);
        assertEquals(List.of(entry.id), sent, "one press edge while held");
        assertFalse(silent());
        byte[] pcm = Files.readAllBytes(sink());
        // More than 8000 bytes is about 4000 samples, and all-zero bytes show that volume 0 was
        // applied.
        assertTrue(pcm.length > 8000 && new String(pcm).chars().allMatch(b -> b == 0), "played at volume 0");

        // With broadcast off, a press must still play locally but add no second request.
        SoundboardConfig.get().broadcastEnabled = false;
        Files.delete(sink());
        Main.press(66);
        assertFalse(silent(), "still plays locally");
        assertEquals(1, sent.size());
    }

    @Test
    void screenBlocksSoundKeysButNotStopAll() throws Exception {
        SoundboardConfig.get().stopAllKey = 83;
        // A thousand copies of the quarter-second tone make about 250 seconds of audio, so it is
        // still playing when stop-all is pressed.
        Path longSound = sounds.resolve("long.mp3");
        byte[] tone = Files.readAllBytes(TestGame.mp3("tone.mp3"));
        try (OutputStream out = Files.newOutputStream(longSound)) {
            for (int i = 0; i < 1000; i++) {
                out.write(tone);
            }
        }
        SoundboardClient.openScreen();
        Main.press(66);
        assertEquals(List.of(), sent);
        // Started through SoundEngine directly, because key 66 is blocked while the screen is
        // open.
        SoundEngine.play(longSound, 1F);
        // Waits up to about 2 seconds for output to begin, so stop-all hits a sound that is
        // already playing.
        for (int i = 0; i < 200 && !Files.exists(sink()); i++) {
            Thread.sleep(10);
        }
        Main.press(83);
        long start = System.nanoTime();
        TestGame.awaitSilence();
        assertTrue(System.nanoTime() - start < 1_000_000_000L, "stop-all ends the sound at once");
        // 11000 bytes is roughly a quarter second of 16-bit 22050 Hz audio, so the bound is about
        // the size of the whole 250 seconds.
        assertTrue(Files.size(sink()) < 1000 * 11_000L, "250 s of audio were cut short");
    }

    @Test
    void openKeyOpensScreenOnlyWhenNoneIsOpen() {
        Screen chat = new Screen(Component.literal("Chat")) {
        };
        Minecraft.getInstance().setScreen(chat);
        // 75 is K, the default open key; it must not replace a screen that is already open.
        Main.press(75);
        assertSame(chat, Minecraft.getInstance().screen);
        Minecraft.getInstance().setScreen(null);
        Main.press(75);
        assertInstanceOf(SoundboardScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void unknownIdOrMissingFilePlaysNothing() throws Exception {
        // An unknown id, a null id and an entry whose file was deleted must each start no playback
        // and throw nothing.
        SoundboardClient.playById("no-such-id");
        SoundboardClient.playById(null);
        Files.delete(sounds.resolve("beep.mp3"));
        SoundboardClient.playById(entry.id);
        assertTrue(silent());
    }
}
