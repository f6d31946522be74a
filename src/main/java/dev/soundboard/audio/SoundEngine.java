/*
 * Starts each MP3 playback on its own daemon thread and keeps the running players in a list, so
 * stopAll can halt them from another thread. Each player drops itself through remove when its
 * thread ends.
 */
package dev.soundboard.audio;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays configured MP3 files from the local filesystem.
 */
public final class SoundEngine {

    /**
     * Copy-on-write, so stopAll can iterate while player threads remove themselves at the same
     * time.
     */
    private static final List<Mp3Player> ACTIVE = new CopyOnWriteArrayList<>();

    private SoundEngine() {
    }

    public static void play(Path file, float volume) {
        if (file == null || !Files.exists(file)) {
            return;
        }
        Mp3Player player = new Mp3Player(file, volume);
        ACTIVE.add(player);
        Thread t = new Thread(player, "soundboard-mp3");
        t.setDaemon(true);
        t.start();
    }

    public static void stopAll() {
        for (Mp3Player player : ACTIVE) {
            player.stop();
        }
        ACTIVE.clear();
    }

    static void remove(Mp3Player player) {
        ACTIVE.remove(player);
    }
}
