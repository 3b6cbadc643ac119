/*
 * Defines a network payload that carries one boolean. Its codec writes and reads that boolean
 * through the record's accessor and constructor, and type() returns the shared identifier so the
 * payload can be matched to that codec.
 */
package mireza.advancements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record Recording(boolean start) implements CustomPacketPayload {
    public static final Type<Recording> ID =
            new Type<>(Identifier.fromNamespaceAndPath("mireza_advancements", "effect_recording"));
    /**
     * The composite codec has a single field, so the encoded payload is just the one BOOL value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Recording> CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, Recording::start, Recording::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
