package net.minecraft.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for the game's network connection, shared by both loaders' stand-ins. Client and server
 * are one process: a payload is encoded with the codec registered for its type in that direction
 * and decoded on the other side. Every player's client is this process's client.
 */
public final class Connection {

    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> TO_CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_RECEIVERS = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Consumer<CustomPacketPayload>> CLIENT_RECEIVERS = new HashMap<>();

    /** The server's player for this process's client; the launcher sets it. */
    public static ServerPlayer localPlayer;

    private Connection() {
    }

    public static void registerCodec(boolean toServer, CustomPacketPayload.Type<?> type,
            StreamCodec<? super FriendlyByteBuf, ?> codec) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type, codec);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerServerReceiver(CustomPacketPayload.Type<T> type,
            BiConsumer<T, ServerPlayer> receiver) {
        SERVER_RECEIVERS.put(type, (BiConsumer<CustomPacketPayload, ServerPlayer>) receiver);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerClientReceiver(CustomPacketPayload.Type<T> type,
            Consumer<T> receiver) {
        CLIENT_RECEIVERS.put(type, (Consumer<CustomPacketPayload>) receiver);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CustomPacketPayload received = carry(TO_SERVER, payload);
        BiConsumer<CustomPacketPayload, ServerPlayer> receiver = SERVER_RECEIVERS.get(payload.type());
        if (receiver != null) {
            // The sender is always localPlayer, since every client is this process, where the
            // game's server knows which connection sent the payload.
            receiver.accept(received, localPlayer);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = carry(TO_CLIENT, payload);
        // Each payload to a player is also printed, which the game's connection does not do.
        System.out.println("[network] " + player.getName() + " received " + received);
        Consumer<CustomPacketPayload> receiver = CLIENT_RECEIVERS.get(payload.type());
        if (receiver != null) {
            receiver.accept(received);
        }
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload carry(Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> codecs,
            CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type());
        if (codec == null) {
            throw new IllegalStateException("No codec registered for " + payload.type().id() + " in this direction");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encode(buffer, payload);
        // Encoding and decoding happen at once on the caller's thread with no network between, and
        // the receiver gets the decoded copy, not the sent object.
        return codec.decode(buffer);
    }
}
