/*
 * Mod entry point: sets up the NeoForge platform, loads the config, then registers the network
 * payload handlers on the mod event bus.
 */
package dev.soundboard.neoforge;

import dev.soundboard.config.SoundboardConfig;
import dev.soundboard.platform.PlatformHolder;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("soundboard")
public class SoundboardNeoForge {

    public SoundboardNeoForge(IEventBus modEventBus) {
        // This must come before load, which reads the config and sounds paths through
        // PlatformHolder.get().
        PlatformHolder.init(new NeoForgePlatform());
        SoundboardConfig.load();
        modEventBus.addListener(NeoForgeNetworking::registerPayloadHandlers);
    }
}
