// Stand-in for Minecraft's ByteBufCodecs: the field codecs the mod's payloads use.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = of(Boolean.class);
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = of(Integer.class);
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = of(String.class);

    private static <V> StreamCodec<RegistryFriendlyByteBuf, V> of(Class<V> type) {
        return new StreamCodec<>() {
            // Values are queued as objects, so no byte encoding or string length limit applies.
            @Override public V decode(RegistryFriendlyByteBuf buffer) { return type.cast(buffer.removeFirst()); }

            @Override public void encode(RegistryFriendlyByteBuf buffer, V value) { buffer.addLast(value); }
        };
    }
}
