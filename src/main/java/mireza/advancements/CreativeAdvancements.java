/*
 * Holds the per-world setting that lets creative players see every advancement, stored as
 * {"enabled":bool} in the world folder. load() must run for each server before set() can save.
 * Saving writes a temp file and moves it over the target, and only then updates the cached flag.
 */
package mireza.advancements;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.LoggerFactory;

/** 创造模式查看全部进度设置，只影响可见性，绝不授予进度。 */
public final class CreativeAdvancements {
    private CreativeAdvancements() {
    }

    /**
     * Shared by the whole server process; path stays null until load() runs.
     */
    private static boolean enabled = true;
    private static Path path;

    public static void load(MinecraftServer server) {
        // Reset before reading, so a missing or unreadable file leaves the default of true.
        enabled = true;
        path = server.getWorldPath(LevelResource.ROOT).resolve("mireza_creative_advancements.json");
        try {
            if (Files.isRegularFile(path)) {
                enabled = JsonParser.parseString(Files.readString(path)).getAsJsonObject().get("enabled").getAsBoolean();
            }
        } catch (Exception exception) {
            LoggerFactory.getLogger("mireza_advancements").error("Could not load creative advancement display settings", exception);
        }
    }

    public static boolean enabled() { return enabled; }

    /** 普通创造玩家默认看全部；生存/冒险始终保持原版可见范围。 */
    public static boolean showAll(ServerPlayer player) {
        // Survival and adventure players always get false, whatever the flag is.
        return enabled && player.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public static void set(boolean value) throws IOException {
        if (path == null) throw new IOException("No active world");
        // The field changes only after the write succeeds, so a failed save leaves the old value
        // in effect.
        write(path, "{\"enabled\":" + value + "}\n");
        enabled = value;
    }

    static void write(Path path, String text) throws IOException {
        // The temp file sits next to the target, so the move stays on the same filesystem; if an
        // atomic move is not supported, a plain replacing move is used.
        Path tmp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(tmp, text);
        try {
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
