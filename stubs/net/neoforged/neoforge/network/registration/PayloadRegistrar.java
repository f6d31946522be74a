package net.neoforged.neoforge.network.registration;

import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge's payload registrar, over the in-process {@link Connection}. */
public class PayloadRegistrar {

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> serverHandler,
            IPayloadHandler<T> clientHandler) {
        Connection.registerCodec(true, type, codec);
        Connection.registerCodec(false, type, codec);
        // Handlers run at once on the sender's thread, while NeoForge by default runs them on the
        // receiving side's main thread.
        Connection.registerServerReceiver(type, (payload, player) ->
                serverHandler.handle(payload, new Context(player, player.level().getServer()::execute)));
        Connection.registerClientReceiver(type, payload ->
                clientHandler.handle(payload, new Context(Connection.localPlayer, Minecraft.getInstance()::execute)));
        return this;
    }

    /** Work is enqueued on the receiving side's thread: the server's or the client's. */
    private record Context(Player player, Executor thread) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            thread.execute(task);
        }
    }
}
