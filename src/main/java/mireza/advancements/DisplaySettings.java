/*
 * Server side of the creative advancement display setting. It registers both payloads, the request
 * receiver and a Yisibite command with two aliases. Packet requests and command changes both end
 * in apply() or save(), which persist the value through CreativeAdvancements. After a successful
 * change, every online player is sent the new state. A query or a failed request gets a reply only
 * to the player who sent it, and that reply carries the error code the client turns into a
 * message.
 */
package mireza.advancements;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

import org.slf4j.LoggerFactory;

public final class DisplaySettings {
    private DisplaySettings() {}

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(DisplaySettingsPackets.Request.ID, DisplaySettingsPackets.Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DisplaySettingsPackets.State.ID, DisplaySettingsPackets.State.CODEC);
        // Payloads arrive off the server thread, so handling is scheduled onto it before player or
        // world state is touched.
        ServerPlayNetworking.registerGlobalReceiver(DisplaySettingsPackets.Request.ID, (payload, context) ->
                context.server().execute(() -> handle(context.server(), context.player(), payload)));
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("Yisibite");
        for (String name : new String[]{"creativeAdvancements", "创造进度"}) {
            // Without an argument the command reports status to anyone; the boolean form that
            // changes the value requires gamemaster permission.
            root.then(Commands.literal(name)
                    .executes(context -> status(context.getSource()))
                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                            .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                            .executes(context -> change(context.getSource(), BoolArgumentType.getBool(context, "enabled")))));
        }
        dispatcher.register(root);
    }

    private static int status(CommandSourceStack source) {
        source.sendSuccess(DisplaySettings::statusText, false);
        // The command result is 1 when the setting is on, so command blocks can read it.
        return CreativeAdvancements.enabled() ? 1 : 0;
    }

    private static Component statusText() {
        return Component.literal("[月月进度辅助mod] 创造模式查看全部进度 = " + CreativeAdvancements.enabled()
                + "（只显示，不授予；生存模式按原版显示）");
    }

    private static int change(CommandSourceStack source, boolean enabled) {
        if (!save(enabled)) {
            source.sendFailure(Component.literal("进度显示设置保存失败，开关未改变。"));
            return 0;
        }
        refreshPlayers(source.getServer());
        source.sendSuccess(DisplaySettings::statusText, false);
        return 1;
    }

    private static void handle(MinecraftServer server, ServerPlayer player, DisplaySettingsPackets.Request packet) {
        int error = apply(server, player, packet.value());
        // A query or an error is answered only to the sender; a successful change goes to everyone
        // through refreshPlayers.
        if (packet.value() == -1 || error != 0) {
            send(server, player, error);
        } else {
            refreshPlayers(server);
        }
    }

    private static void refreshPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player's advancement data is flushed before the new state is sent with error 0.
            player.getAdvancements().flushDirty(player, false);
            send(server, player, 0);
        }
    }

    public static boolean mayEdit(MinecraftServer server, ServerPlayer player) {
        // On a dedicated server there is no singleplayer profile, so only gamemaster permission
        // allows edits.
        GameProfile owner = server.getSingleplayerProfile();
        return (owner != null && owner.id().equals(player.getUUID()))
                || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    public static int apply(MinecraftServer server, ServerPlayer player, int value) {
        // Codes: 0 means success or query, 2 means a value outside -1..1, 1 means no permission
        // and 3 means the save failed; the value is checked before permission.
        if (value == -1) return 0;
        if (value != 0 && value != 1) return 2;
        if (!mayEdit(server, player)) return 1;
        return save(value == 1) ? 0 : 3;
    }

    private static boolean save(boolean value) {
        try {
            CreativeAdvancements.set(value);
            return true;
        } catch (IOException exception) {
            LoggerFactory.getLogger("mireza_advancements").error("Could not save advancement display settings", exception);
            return false;
        }
    }

    public static void send(MinecraftServer server, ServerPlayer player, int error) {
        // Players whose client has not registered the state payload are skipped.
        if (ServerPlayNetworking.canSend(player, DisplaySettingsPackets.State.ID)) {
            ServerPlayNetworking.send(player, new DisplaySettingsPackets.State(CreativeAdvancements.enabled(), mayEdit(server, player), error));
        }
    }
}
