// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of the in-JVM connection.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public ClientPacketListener client;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public boolean connected() { return connected; }

    public void disconnect() { connected = false; }

    /**
     * Takes only advancement packets, unlike Minecraft's send, and drops them after disconnect.
     */
    public void send(ClientboundUpdateAdvancementsPacket packet) {
        if (connected) client.getAdvancements().update(packet);
    }
}
