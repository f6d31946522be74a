package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for Fabric API's client networking, over the in-process {@link Connection}. */
public final class ClientPlayNetworking {

    private ClientPlayNetworking() {
    }

    public static void send(CustomPacketPayload payload) {
        Connection.sendToServer(payload);
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        Connection.registerClientReceiver(type, payload -> handler.receive(payload, new Context(Minecraft.getInstance())));
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only the client, where Fabric API's context also gives the player and a response
     * sender.
     */
    public record Context(Minecraft client) {
    }
}
