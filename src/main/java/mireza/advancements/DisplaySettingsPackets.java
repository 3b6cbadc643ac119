/*
 * Defines the two payloads of the setting exchange: the client sends Request and the server
 * answers with State.
 */
package mireza.advancements;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class DisplaySettingsPackets {
    private DisplaySettingsPackets() {}

    /**
     * value is -1 to query, 0 to turn the setting off and 1 to turn it on, sent as a VarInt.
     */
    public record Request(int value) implements CustomPacketPayload {
        public static final Type<Request> ID =
                new Type<>(Identifier.fromNamespaceAndPath("mireza_advancements", "display_settings_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Request::value, Request::new);

        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * error is 0 on success, 1 for no permission, 2 for an invalid request and 3 for a failed
     * save; the codec writes the fields in declaration order, and both sides rely on that order.
     */
    public record State(boolean enabled, boolean editable, int error) implements CustomPacketPayload {
        public static final Type<State> ID =
                new Type<>(Identifier.fromNamespaceAndPath("mireza_advancements", "display_settings_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, State> CODEC =
                StreamCodec.composite(ByteBufCodecs.BOOL, State::enabled, ByteBufCodecs.BOOL, State::editable, ByteBufCodecs.VAR_INT, State::error, State::new);

        @Override public Type<? extends CustomPacketPayload> type() { return ID; }
    }
}
