/*
 * Registers the play-sound payload in both directions under protocol version 1. On the server, a
 * player's request is relayed as a new payload with the same id to every other player in the same
 * level within the configured broadcast radius. On the client, a received payload is handed to
 * SoundboardClient.onRemotePlay. Both handlers defer their work through enqueueWork.
 */
package dev.soundboard.neoforge;

import dev.soundboard.client.SoundboardClient;
import dev.soundboard.config.SoundboardConfig;
import dev.soundboard.network.PlaySoundPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeNetworking {

    private NeoForgeNetworking() {
    }

    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playBidirectional(
                PlaySoundPayload.TYPE,
                PlaySoundPayload.STREAM_CODEC,
                // Server: a client requested a play -> relay to nearby players.
                (payload, context) -> context.enqueueWork(() -> {
                    Player sender = context.player();
                    // Skips contexts whose player is not a server player, so the relay runs only
                    // on the server side.
                    if (!(sender instanceof ServerPlayer serverSender)) {
                        return;
                    }
                    double radius = SoundboardConfig.get().broadcastRadius;
                    for (ServerPlayer target : serverSender.level().getServer().getPlayerList().getPlayers()) {
                        // The sender is excluded and never receives its own sound back.
                        if (target == serverSender) {
                            continue;
                        }
                        // The level check keeps players in other dimensions out. With radius 48, a
                        // player 48.0 blocks away is included and one at 48.1 is not.
                        if (target.level() == serverSender.level() && target.distanceTo(serverSender) <= radius) {
                            PacketDistributor.sendToPlayer(target, new PlaySoundPayload(payload.id()));
                        }
                    }
                }),
                // Client: a remote player triggered a sound -> play it locally.
                (payload, context) -> context.enqueueWork(() -> SoundboardClient.onRemotePlay(payload.id()))
        );
    }
}
