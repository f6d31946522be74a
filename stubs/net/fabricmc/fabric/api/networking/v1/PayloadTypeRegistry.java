package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for Fabric API's payload registry: gives a payload type its codec for one direction. */
public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry(true);
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(false);

    private final boolean toServer;

    private PayloadTypeRegistry(boolean toServer) {
        this.toServer = toServer;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * Returns nothing here, where Fabric API returns the registered type and codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec) {
        Connection.registerCodec(toServer, type, codec);
    }
}
