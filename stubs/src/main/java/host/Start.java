// Host part, stands in for the game's launcher: loads the mod, starts a single-player world, plays typed lines.
package host;

import com.mojang.authlib.GameProfile;

import betteradvancements.common.gui.BetterAdvancementsScreen;
import codes.atomys.advr.screens.AdvancementReloadedScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.GameType;

public final class Start {
    public static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();
    private int chatSeen;

    /**
     * Loads the mod (once a JVM), starts the world with the data file (null: bundled) and joins the
     * player with that permission level; owner is the single-player owner, null for a dedicated server.
     */
    public Start(Path world, Path data, GameProfile owner, int permissionLevel) throws Exception {
        // The two ids count as loaded without any mod file of theirs; entrypoints run only for
        // fabric.mod.json files found on the class path.
        FabricLoader.getInstance().load(List.of("advancements_reloaded", "betteradvancements"));
        client.chat.clear();
        server = new MinecraftServer(world, data, owner);
        player = server.join(PROFILE, permissionLevel);
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of("target/world"), data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--world")) world = Path.of(args[i + 1]);
            else if (args[i].equals("--data")) data = Path.of(args[i + 1]);
        }
        Start start = new Start(world, data, PROFILE, 4); // the owner, with cheats on
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            System.out.println(start.run(line));
        }
        start.server.stop();
    }

    /** Plays one line; returns the new chat, the command's result and what the open screen draws. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        Integer result = null;
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "effect" -> player.addEffect(new MobEffectInstance(java.util.Objects.requireNonNull(
                        BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(words[1])), "unknown effect"),
                        words.length > 2 ? Integer.parseInt(words[2]) : 0));
                case "clear" -> player.removeAllEffects();
                case "gamemode" -> player.gameMode.changeGameModeForPlayer(GameType.valueOf(words[1].toUpperCase()));
                case "award" -> out.append("awarded ").append(player.getAdvancements().award(
                        server.getAdvancements().get(Identifier.parse(words[1])), words[2])).append('\n');
                case "tick" -> {
                    // Steps the server, then the client, on this one thread, where the game runs
                    // the integrated server on a thread of its own.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tick();
                        client.tick();
                    }
                }
                case "screen" -> {
                    ClientAdvancements advancements = client.player.connection.getAdvancements();
                    client.setScreen(switch (words[1]) {
                        case "vanilla" -> new AdvancementsScreen(advancements);
                        case "reloaded" -> new AdvancementReloadedScreen(advancements);
                        case "better" -> new BetterAdvancementsScreen(advancements);
                        default -> throw new IllegalArgumentException("no such screen: " + words[1]);
                    });
                }
                case "click" -> {
                    String label = line.trim().substring(6).trim();
                    Button button = client.screen.renderables.stream().filter(b -> b.getMessage().getString().equals(label))
                            .findFirst().orElseThrow(() -> new IllegalArgumentException("no button " + label));
                    client.screen.mouseClicked(new MouseButtonEvent(button.x + button.width / 2.0, button.y + button.height / 2.0, 0), false);
                }
                case "mouse" -> client.screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]),
                        Double.parseDouble(words[2]), Integer.parseInt(words[3])), false);
                case "scroll" -> client.screen.mouseScrolled(0, 0, 0, Double.parseDouble(words[1]));
                case "reload" -> server.reloadResources();
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    result = server.runCommand(player, line.trim().substring(1));
                }
            }
        } catch (RuntimeException e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        client.chat.subList(chatSeen, client.chat.size()).forEach(message -> out.append(message).append('\n'));
        chatSeen = client.chat.size();
        if (result != null) out.append("result ").append(result).append('\n');
        if (client.screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            client.screen.extractRenderState(graphics, 0, 0, 0);
            out.append("== ").append(client.screen.getClass().getSimpleName()).append('\n').append(String.join("\n", graphics.lines));
        }
        return out.toString().strip();
    }
}
