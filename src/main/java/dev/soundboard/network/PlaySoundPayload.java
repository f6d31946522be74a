package dev.soundboard.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Bidirectional: client -> server requests the sound be broadcast to nearby
 * players; server -> client tells a receiving player to play the sound locally.
 */
public record PlaySoundPayload(String id) implements CustomPacketPayload {

    /**
     * The channel id soundboard:play_sound must be identical on client and server.
     */
    public static final CustomPacketPayload.Type<PlaySoundPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("soundboard", "play_sound"));

    /**
     * On the wire the payload is just the id as a UTF-8 string. Adding a field changes the format
     * on both sides.
     */
    public static final StreamCodec<FriendlyByteBuf, PlaySoundPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8,
                    PlaySoundPayload::id,
                    PlaySoundPayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
