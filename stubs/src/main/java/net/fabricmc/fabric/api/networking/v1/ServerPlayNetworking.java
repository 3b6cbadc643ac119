// Stand-in for Fabric API's ServerPlayNetworking: hands payload objects to the one in-JVM client and back.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, ServerPlayer player) {}

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second handler for a type replaces the first; Fabric API keeps the first and returns
        // false.
        RECEIVERS.put(type, handler);
    }

    public static boolean canReceive(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    /** True when the player's client is connected and registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.connected() && ClientPlayNetworking.canReceive(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadTypeRegistry.clientboundPlay().check(payload);
        // Runs the client handler at once on the caller's thread; Fabric API sends an encoded
        // packet instead.
        if (canSend(player, payload.type())) ClientPlayNetworking.receive(payload);
    }

    /** A payload the client sent arrives here. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        PayloadTypeRegistry.serverboundPlay().check(payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(player.level().getServer(), player));
    }
}
