package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's paths: the game folder, which the launcher sets, and its config/. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir = Path.of("run");

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
