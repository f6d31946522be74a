/*
 * Supplies the soundboard's folders and logging on NeoForge. The config and game folders are read
 * from FML's path registry on each call, and the log folder is logs/ under the game folder. Every
 * log level goes to one SLF4J logger named after the mod id.
 */
package dev.soundboard.neoforge;

import dev.soundboard.SoundboardConstants;
import dev.soundboard.platform.Platform;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** {@link Platform} over NeoForge's FML paths. */
public class NeoForgePlatform implements Platform {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundboardConstants.MOD_ID);

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public Path getLogDir() {
        // Built from the game folder, so it moves with whatever FML reports as the game folder.
        return getGameDir().resolve("logs");
    }

    @Override
    public void logInfo(String message) {
        LOGGER.info(message);
    }

    @Override
    public void logWarn(String message) {
        LOGGER.warn(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }
}
