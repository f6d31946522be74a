package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Fabric API's server networking, over the in-process {@link Connection}. */
public final class ServerPlayNetworking {

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        Connection.registerServerReceiver(type,
                (payload, player) -> handler.receive(payload, new Context(player.level().getServer(), player)));
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Connection.sendToPlayer(player, payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Holds only the server and player, where Fabric API's context also offers a response sender.
     */
    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
