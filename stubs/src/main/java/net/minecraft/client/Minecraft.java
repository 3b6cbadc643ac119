// Stand-in for Minecraft's client: the player's connection, the open screen, the chat, client ticks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final List<String> chat = new ArrayList<>();
    /** The scaled window size screens are laid out in. */
    public int width = 480, height = 320;

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Unlike the real client, the old screen gets no removed() call here; the new one is only
     * initialised.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public void tick() {
        if (screen != null) screen.tick();
    }

    public void connect(ServerGamePacketListenerImpl connection) {
        connection.client = new ClientPacketListener(connection, new ClientAdvancements());
        player = new LocalPlayer(connection.client);
    }

    public void disconnect() {
        player = null;
        setScreen(null);
    }
}
