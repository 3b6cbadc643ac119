// Stand-in for Fabric API's ClientPlayNetworking: the client end of the in-JVM connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public record Context(Minecraft client) {}

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    public static boolean canReceive(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    /** True when the client is connected and the server registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        Minecraft client = Minecraft.getInstance();
        return client.player != null && client.player.connection.server().connected() && ServerPlayNetworking.canReceive(type);
    }

    public static void send(CustomPacketPayload payload) {
        if (canSend(payload.type())) ServerPlayNetworking.receive(Minecraft.getInstance().player.connection.server().player, payload);
    }

    /** A payload the server sent arrives here. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        ((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, new Context(Minecraft.getInstance()));
    }
}
