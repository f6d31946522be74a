/*
 * Wires the client side: play requests go to the server as payloads, the client tick is forwarded
 * at the end of each tick, and sounds relayed by the server reach the client through onRemotePlay.
 */
package dev.soundboard.fabric;

import dev.soundboard.client.SoundboardClient;
import dev.soundboard.network.PlaySoundPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class SoundboardFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        SoundboardClient.setPlayRequestSender(
                id -> ClientPlayNetworking.send(new PlaySoundPayload(id)));

        ClientTickEvents.END_CLIENT_TICK.register(SoundboardClient::clientTick);

        // The handler hands work to the client through execute before it touches client state.
        ClientPlayNetworking.registerGlobalReceiver(
                PlaySoundPayload.TYPE,
                (payload, context) -> context.client().execute(
                        () -> SoundboardClient.onRemotePlay(payload.id())));
    }
}
