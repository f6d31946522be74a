package dev.soundboard.platform;

import java.nio.file.Path;

/**
 * Thin abstraction over loader-specific details (directories, logging) so the
 * rest of the mod stays portable across mod loaders.
 */
public interface Platform {

    Path getConfigDir();

    Path getGameDir();

    Path getLogDir();

    /**
     * Layout: {configDir}/soundboard/ holds config.json and the sounds/ folder.
     */
    default Path getModRootDir() {
        return getConfigDir().resolve("soundboard");
    }

    default Path getSoundDir() {
        return getModRootDir().resolve("sounds");
    }

    default Path getConfigFile() {
        return getModRootDir().resolve("config.json");
    }

    default boolean isMac() {
        // An empty default means a missing os.name property yields false.
        String osName = System.getProperty("os.name", "").toLowerCase();
        return osName.contains("mac") || osName.contains("darwin");
    }

    void logInfo(String message);

    void logWarn(String message);

    void logError(String message, Throwable throwable);
}
