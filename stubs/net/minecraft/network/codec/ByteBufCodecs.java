package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for the game's basic codecs. */
public final class ByteBufCodecs {

    /** A string as its UTF-8 bytes behind a VarInt length. */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(FriendlyByteBuf buffer) {
            return buffer.readUtf();
        }

        @Override
        public void encode(FriendlyByteBuf buffer, String value) {
            buffer.writeUtf(value);
        }
    };

    private ByteBufCodecs() {
    }
}
