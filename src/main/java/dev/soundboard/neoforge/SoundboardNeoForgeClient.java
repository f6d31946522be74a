/*
 * Connects the client-side sound logic to NeoForge. A static block installs the sender that
 * forwards play requests to the server, and each client tick passes the game instance to
 * SoundboardClient.
 */
package dev.soundboard.neoforge;

import dev.soundboard.client.SoundboardClient;
import dev.soundboard.network.PlaySoundPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-side glue: wires the platform-agnostic client logic to NeoForge's
 * client tick and networking transport.
 */
@EventBusSubscriber(modid = "soundboard", value = Dist.CLIENT)
public final class SoundboardNeoForgeClient {

    static {
        // Runs when the class is loaded, so the sender is in place before any tick. Each id is
        // wrapped in a PlaySoundPayload.
        SoundboardClient.setPlayRequestSender(
                id -> ClientPacketDistributor.sendToServer(new PlaySoundPayload(id)));
    }

    private SoundboardNeoForgeClient() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The Post event fires after each client tick has finished.
        SoundboardClient.clientTick(Minecraft.getInstance());
    }
}
