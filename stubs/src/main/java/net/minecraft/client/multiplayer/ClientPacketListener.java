// Stand-in for Minecraft's ClientPacketListener: the client end of the in-JVM connection.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl server;
    private final ClientAdvancements advancements;

    public ClientPacketListener(ServerGamePacketListenerImpl server, ClientAdvancements advancements) {
        this.server = server;
        this.advancements = advancements;
    }

    /**
     * Minecraft's listener has no such method; it uses a Connection.
     */
    public ServerGamePacketListenerImpl server() { return server; }

    public ClientAdvancements getAdvancements() { return advancements; }
}
