// Stand-in for Minecraft's single-player server: world folder, data file, players, commands, ticks and the Fabric events.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    private final Path data;
    private final GameProfile singleplayerProfile;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ServerAdvancementManager advancements;
    private int tickCount;

    /**
     * Starts on the world folder with the effects, items and advancements of the data file (null:
     * the bundled one); singleplayerProfile is the owner, null for a dedicated server.
     */
    public MinecraftServer(Path world, Path data, GameProfile singleplayerProfile) throws IOException {
        this.world = world;
        this.data = data;
        this.singleplayerProfile = singleplayerProfile;
        Files.createDirectories(world);
        JsonObject json = readData();
        json.getAsJsonObject("effects").entrySet().forEach(entry -> BuiltInRegistries.MOB_EFFECT.register(
                Identifier.parse(entry.getKey()), new MobEffect(Component.literal(entry.getValue().getAsString()))));
        json.getAsJsonObject("items").entrySet().forEach(entry -> BuiltInRegistries.ITEM.register(
                Identifier.parse(entry.getKey()), new Item(Component.literal(entry.getValue().getAsString()))));
        advancements = new ServerAdvancementManager(json.getAsJsonObject("advancements"));
        // Listeners get null for the registry access and environment, which the real callback
        // always fills in.
        CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
        // SERVER_STARTING is never fired; only SERVER_STARTED runs, at the end of construction.
        ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(listener -> listener.onServerStarted(this));
    }

    private JsonObject readData() throws IOException {
        if (data != null) return JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        try (InputStream in = MinecraftServer.class.getResourceAsStream("/host/data.json")) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }

    public PlayerList getPlayerList() { return playerList; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public GameProfile getSingleplayerProfile() { return singleplayerProfile; }

    public int getTickCount() { return tickCount; }

    /** The one thread here is the server thread, so the task runs at once. */
    public void execute(Runnable task) { task.run(); }

    /** Connects the in-JVM client as this player. */
    public ServerPlayer join(GameProfile profile, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(this, profile, permissionLevel);
        player.connection = new ServerGamePacketListenerImpl(player);
        Minecraft.getInstance().connect(player.connection);
        playerList.getPlayers().add(player);
        // The packet sender passed to JOIN listeners is null, unlike in the real event.
        ServerPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(player.connection, null, this));
        return player;
    }

    public void leave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.onPlayDisconnect(player.connection, this));
        playerList.getPlayers().remove(player);
        player.connection.disconnect();
        Minecraft.getInstance().disconnect();
    }

    /** Runs a command the player typed (without its slash); errors go to the player. */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(this, player);
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /**
     * Nothing in the world ticks: a tick only counts, sends pending advancement packets and fires
     * END_SERVER_TICK.
     */
    public void tick() {
        tickCount++;
        for (ServerPlayer player : playerList.getPlayers()) player.getAdvancements().flushDirty(player, true);
        ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }

    /** Reads the data file's advancements again; a file that fails to load keeps the old ones. */
    public void reloadResources() {
        boolean success = true;
        try {
            advancements = new ServerAdvancementManager(readData().getAsJsonObject("advancements"));
            playerList.getPlayers().forEach(player -> player.getAdvancements().reload(advancements.tree()));
        } catch (Exception e) {
            System.err.println("Data pack reload failed: " + e);
            success = false;
        }
        // Listeners get a null resource manager, and the reload runs synchronously rather than in
        // the background as in the game.
        for (var listener : ServerLifecycleEvents.END_DATA_PACK_RELOAD.listeners) listener.endDataPackReload(this, null, success);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.onServerStopping(this));
        // SERVER_STOPPED is never fired and nothing is saved, unlike a real shutdown.
        for (ServerPlayer player : java.util.List.copyOf(playerList.getPlayers())) leave(player);
    }
}
