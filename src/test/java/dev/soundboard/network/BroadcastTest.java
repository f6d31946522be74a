/*
 * Tests the server relay of play requests on both loaders by capturing what the in-process
 * transport prints to System.out during a key press. beep.mp3 is bound to 66, and its id gets
 * non-ASCII characters, so the id must arrive unchanged. Players are joined near, at 48 and far.
 * Only those within the radius and in the sender's level may receive the request. The tests also
 * check that a disabled broadcast sends nothing and that a received id plays only if it matches an
 * entry.
 */
package dev.soundboard.network;

import static dev.soundboard.TestGame.sink;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.soundboard.TestGame;
import dev.soundboard.config.SoundEntry;
import dev.soundboard.config.SoundboardConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The relay through each loader's own registrations; the transport prints who received what. */
class BroadcastTest {

    @TempDir
    Path game;
    SoundEntry entry;

    private void start(String loader) throws Exception {
        TestGame.start(loader, game, "beep.mp3");
        entry = SoundboardConfig.get().sounds.get(0);
        entry.id = "Zürich ♫ " + entry.id;
        entry.keyCode = 66;
    }

    private static String pressReceivers() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // A UTF-8 PrintStream with autoflush, so the non-ASCII id is captured intact and all
        // output is in the buffer before it is read.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.press(66);
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void relayReachesOtherPlayersWithinRadiusWhoPlayTheId(String loader) throws Exception {
        start(loader);
        // Edge's 48 equals the default radius of 48, and the test expects Edge to receive, while
        // Far at 100 must not.
        ServerPlayer near = Main.join("Near", 10, 0, 0);
        Main.join("Edge", 0, 48, 0);
        Main.join("Far", 100, 0, 0);
        String printed = pressReceivers();
        assertTrue(printed.contains("Near received PlaySoundPayload[id=" + entry.id + "]"), printed);
        assertTrue(printed.contains("Edge received"), printed);
        // Far lies beyond the radius and must get nothing, and no receiver named Player may appear
        // either.
        assertFalse(printed.contains("Far received") || printed.contains("Player received"), printed);

        SoundboardConfig.get().broadcastEnabled = false;
        // With broadcast off, a press prints no delivery at all.
        assertEquals("", pressReceivers());

        // Waiting for silence and deleting the device file means only the payloads sent below can
        // produce output.
        TestGame.awaitSilence();
        Files.deleteIfExists(sink());
        // Sent straight to a client to test the receiving side: an id with no entry plays nothing,
        // while the real id plays.
        Connection.sendToPlayer(near, new PlaySoundPayload("unknown"));
        TestGame.awaitSilence();
        assertFalse(Files.exists(sink()), "an unknown id plays nothing");
        Connection.sendToPlayer(near, new PlaySoundPayload(entry.id));
        TestGame.awaitSilence();
        assertTrue(Files.exists(sink()));
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void relaySkipsPlayersInOtherLevels(String loader) throws Exception {
        start(loader);
        // A second level on the same server, whose player at 5 is nearer than Near but must be
        // skipped for being in another level.
        ServerLevel nether = new ServerLevel(Connection.localPlayer.level().getServer());
        // Added to the server's player list directly, so the relay sees it as a candidate and must
        // filter it out by level.
        nether.getServer().getPlayerList().getPlayers().add(new ServerPlayer(nether, "Nether", 5, 0, 0));
        Main.join("Near", 10, 0, 0);
        String printed = pressReceivers();
        assertTrue(printed.contains("Near received") && !printed.contains("Nether received"), printed);
    }
}
