/*
 * Keeps one shared settings object, loaded from the JSON config file with Gson, and falls back to
 * defaults when that file is missing or unreadable. It also keeps the sound list in step with the
 * .mp3 files in the sounds folder. load must run first, because get returns null until it does.
 * rescanSoundsFolder and save then work on that same instance.
 */
package dev.soundboard.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.soundboard.platform.PlatformHolder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Persisted settings for the Soundboard mod, stored as JSON at
 * {modRoot}/config.json. Sound entries map a displayed name to a file inside the
 * sounds/ folder.
 */
public class SoundboardConfig {

    /**
     * The server relay compares this against the straight-line distance between players, so a
     * player exactly at this distance still receives the sound.
     */
    public int broadcastRadius = 48;
    public boolean broadcastEnabled = true;
    public int openGuiKey = 75;
    public int stopAllKey = -1;

    /**
     * Entries are matched to files by exact fileName. Display names are derived from the file name
     * only when an entry is created.
     */
    public List<SoundEntry> sounds = new ArrayList<>();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Null until load runs. save and rescanSoundsFolder return early while it is null.
     */
    private static SoundboardConfig instance;

    private SoundboardConfig() {
    }

    public static SoundboardConfig get() {
        return instance;
    }

    public static void load() {
        Path file = PlatformHolder.get().getConfigFile();
        SoundboardConfig loaded = null;

        // A missing file skips parsing and leaves loaded null, so defaults are used.
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file, StandardCharsets.UTF_8);
                // Gson returns null for empty input, which also leads to defaults below. Fields
                // absent from the JSON keep the values from their initializers.
                loaded = GSON.fromJson(json, SoundboardConfig.class);
            } catch (Exception e) {
                PlatformHolder.get().logError("Failed to read " + file + ", using defaults", e);
            }
        }

        instance = loaded != null ? loaded : new SoundboardConfig();
        // An explicit null in the JSON overwrites the initializer, so the list is restored here
        // before the scan adds to it.
        if (instance.sounds == null) {
            instance.sounds = new ArrayList<>();
        }

        try {
            // Created ahead of the scan. If creation fails, the scan's isDirectory check returns
            // false.
            Files.createDirectories(PlatformHolder.get().getSoundDir());
        } catch (IOException e) {
            PlatformHolder.get().logError("Failed to create sounds folder", e);
        }

        rescanSoundsFolder();
    }

    /**
     * Picks up files dropped into the sounds folder: every .mp3 directly inside it
     * without an existing entry gets a new one.
     */
    public static boolean rescanSoundsFolder() {
        if (instance == null) {
            return false;
        }
        Path dir = PlatformHolder.get().getSoundDir();
        if (!Files.isDirectory(dir)) {
            return false;
        }

        List<Path> files;
        try (Stream<Path> stream = Files.list(dir)) {
            // Only files directly inside the folder are listed. The extension check ignores case,
            // so Horn.MP3 qualifies.
            files = stream.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".mp3"))
                    .toList();
        } catch (IOException e) {
            PlatformHolder.get().logError("Could not scan sounds folder " + dir, e);
            return false;
        }

        boolean changed = false;
        for (Path file : files) {
            String fileName = file.getFileName().toString();
            // Matching is exact and case-sensitive, so a file already listed under the same name
            // gets no second entry on later rescans.
            boolean known = instance.sounds.stream()
                    .anyMatch(e -> e.fileName != null && e.fileName.equals(fileName));
            if (!known) {
                // A random UUID serves as the entry id, and the shown name is derived from the
                // file name.
                instance.sounds.add(new SoundEntry(
                        UUID.randomUUID().toString(),
                        SoundEntry.displayName(fileName),
                        fileName));
                changed = true;
            }
        }

        // Saves only when something was added, so a rescan that finds no new files leaves the
        // config file untouched.
        if (changed) {
            save();
        }
        return changed;
    }

    /**
     * Synchronized so that concurrent callers write the file one at a time. Parent folders are
     * created in case the mod root does not exist yet.
     */
    public static synchronized void save() {
        if (instance == null) {
            return;
        }
        try {
            Path file = PlatformHolder.get().getConfigFile();
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException e) {
            PlatformHolder.get().logError("Failed to save Soundboard config", e);
        }
    }
}
