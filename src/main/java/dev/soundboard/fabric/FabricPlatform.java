/*
 * Supplies the soundboard's folders and logging on Fabric. The config and game folders come
 * straight from Fabric Loader on each call, and the log folder is logs/ under the game folder.
 * Every log level goes to one SLF4J logger named after the mod id.
 */
package dev.soundboard.fabric;

import dev.soundboard.SoundboardConstants;
import dev.soundboard.platform.Platform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** {@link Platform} over Fabric Loader's folders. */
public class FabricPlatform implements Platform {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundboardConstants.MOD_ID);

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Path getGameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    /**
     * Built from the game folder rather than asked of the loader, so it follows whatever game
     * folder Fabric Loader reports at the time.
     */
    @Override
    public Path getLogDir() {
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
