/*
 * Tests config loading against a temporary game folder set on the Fabric loader, so
 * config/soundboard resolves inside it. A missing, empty, broken or null-sounds file falls back to
 * defaults, and entries missing fields keep their defaults. A scan of sounds/ adds each top-level
 * MP3 once and saves. Each test sets the game folder and inits the platform holder before
 * SoundboardConfig.load.
 */
package dev.soundboard.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.soundboard.fabric.FabricPlatform;
import dev.soundboard.platform.PlatformHolder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundboardConfigTest {

    @TempDir
    Path game;
    Path root;

    @BeforeEach
    void platform() {
        FabricLoader.getInstance().setGameDir(game);
        PlatformHolder.init(new FabricPlatform());
        root = game.resolve("config/soundboard");
    }

    @Test
    void missingEmptyOrBrokenFileGivesDefaults() throws Exception {
        SoundboardConfig.load();
        assertTrue(Files.isDirectory(root.resolve("sounds")));
        assertFalse(Files.exists(root.resolve("config.json")), "nothing changed, nothing written");
        // An empty file, malformed JSON and a null sounds list must each give defaults. The third
        // also shows that a valid field, broadcastRadius 10, is kept while the null list becomes
        // empty.
        for (String json : List.of("", "{ broken", "{\"broadcastRadius\": 10, \"sounds\": null}")) {
            Files.writeString(root.resolve("config.json"), json);
            SoundboardConfig.load();
            SoundboardConfig config = SoundboardConfig.get();
            // 48 is the default radius, matching the "Broadcast r48" label on the screen.
            assertEquals(json.contains("10") ? 10 : 48, config.broadcastRadius, json);
            // 75 is the GLFW code for K, and -1 leaves stop-all unbound.
            assertTrue(config.broadcastEnabled && config.openGuiKey == 75 && config.stopAllKey == -1, json);
            assertEquals(List.of(), config.sounds, json);
        }
    }

    @Test
    void entriesReadWithoutKeyOrVolumeKeepDefaults() throws Exception {
        Files.createDirectories(root);
        // An entry written without keyCode or volume, so Gson's use of the no-argument constructor
        // must leave -1 and 1.0.
        Files.writeString(root.resolve("config.json"),
                "{\"sounds\": [{\"id\": \"a\", \"name\": \"Horn\", \"fileName\": \"horn.mp3\"}]}");
        SoundboardConfig.load();
        SoundEntry entry = SoundboardConfig.get().sounds.get(0);
        assertEquals("Horn", entry.name);
        assertEquals(-1, entry.keyCode);
        assertEquals(1.0F, entry.volume);
    }

    @Test
    void rescanAddsEachNewMp3OnceAndSaves() throws Exception {
        Path sounds = Files.createDirectories(root.resolve("sounds/sub"));
        // A mixed-case extension, a non-MP3 and a file in a subfolder: only the two top-level MP3s
        // become entries, named without their extension.
        for (String name : List.of("Air Horn.MP3", "beep.mp3", "notes.txt", "sub/deep.mp3")) {
            Files.writeString(root.resolve("sounds").resolve(name), "x");
        }
        SoundboardConfig.load();
        List<String> names = SoundboardConfig.get().sounds.stream().map(e -> e.name).sorted().toList();
        assertEquals(List.of("Air Horn", "beep"), names);
        String saved = Files.readString(root.resolve("config.json"));
        // Saved under the file names as found, including the uppercase .MP3.
        assertTrue(saved.contains("\"Air Horn.MP3\"") && saved.contains("\"beep.mp3\""), saved);

        // Loading again and rescanning must neither duplicate entries nor change the saved file,
        // and the subfolder is left in place.
        SoundboardConfig.load();
        assertEquals(2, SoundboardConfig.get().sounds.size());
        assertFalse(SoundboardConfig.rescanSoundsFolder());
        assertEquals(saved, Files.readString(root.resolve("config.json")));
        assertTrue(Files.isDirectory(sounds));
    }
}
