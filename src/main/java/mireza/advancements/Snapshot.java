/*
 * Carries a player's effect records as one JSON string from server to client; CODEC writes and
 * reads it as a single UTF-8 string, and the receiver HelperClient registers for ID checks it with
 * EffectSnapshots.parse before showing it.
 */
package mireza.advancements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The player's effect records as JSON, sent to the client whenever they change.
 */
public record Snapshot(String json) implements CustomPacketPayload {
    public static final Type<Snapshot> ID =
            new Type<>(Identifier.fromNamespaceAndPath("mireza_advancements", "effect_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, Snapshot::json, Snapshot::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
