// Stand-in for Minecraft's ServerPlayer: profile, permission level, game mode, effects, advancements, connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class ServerPlayer {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerLevel level;
    private final GameProfile profile;
    private final PermissionSet permissions;
    private final PlayerAdvancements advancements;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        this.level = new ServerLevel(server);
        this.profile = profile;
        this.permissions = new PermissionSet(permissionLevel);
        this.advancements = new PlayerAdvancements(this, server.getAdvancements().tree());
    }

    public UUID getUUID() { return profile.id(); }

    public PermissionSet permissions() { return permissions; }

    public ServerLevel level() { return level; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }

    /**
     * When the player already has the effect, Minecraft keeps the stronger instance and returns
     * whether anything changed. This stub always replaces the entry.
     */
    public void addEffect(MobEffectInstance effect) { activeEffects.put(effect.effect(), effect); }

    public void removeAllEffects() { activeEffects.clear(); }

    /** Shown in the chat of the player's client. */
    public void sendSystemMessage(Component message) {
        // Minecraft sends a chat packet, but here the text goes straight into the in-JVM client's
        // chat, and it is dropped without a live connection.
        if (connection != null && connection.connected()) Minecraft.getInstance().chat.add(message.getString());
    }
}
