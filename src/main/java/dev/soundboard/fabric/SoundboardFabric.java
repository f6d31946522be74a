/*
 * Sets up the server side of the soundboard: it installs the Fabric platform, loads the config and
 * registers the play-sound payload in both directions. Each play request a client sends is relayed
 * to nearby players as a new payload that carries the same id.
 */
package dev.soundboard.fabric;

import dev.soundboard.config.SoundboardConfig;
import dev.soundboard.network.PlaySoundPayload;
import dev.soundboard.platform.PlatformHolder;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public class SoundboardFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        PlatformHolder.init(new FabricPlatform());
        SoundboardConfig.load();

        PayloadTypeRegistry.playC2S().register(PlaySoundPayload.TYPE, PlaySoundPayload.STREAM_CODEC);
        // The same type and codec are registered for both directions, since clients send this
        // payload and the server sends it back out.
        PayloadTypeRegistry.playS2C().register(PlaySoundPayload.TYPE, PlaySoundPayload.STREAM_CODEC);

        // Relay the requested sound to every other player within the configured radius.
        ServerPlayNetworking.registerGlobalReceiver(PlaySoundPayload.TYPE, (payload, context) -> {
            // The relay runs as a task on the server, so the player list and positions are read
            // there.
            context.server().execute(() -> {
                var sender = context.player();
                if (sender == null) return;
                // The radius is read on every request, not cached, and a player exactly at the
                // radius still counts.
                double radius = SoundboardConfig.get().broadcastRadius;
                for (var player : context.server().getPlayerList().getPlayers()) {
                    // The sender is skipped, and so is every player in another level.
                    if (player != sender && player.level() == sender.level() && player.distanceTo(sender) <= radius) {
                        ServerPlayNetworking.send(player, new PlaySoundPayload(payload.id()));
                    }
                }
            });
        });
    }
}
