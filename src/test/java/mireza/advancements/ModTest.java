/*
 * Starts a server and a client player through host.Start, feeds them commands and client actions
 * with run, and checks what the client ends up holding, what the mod writes under the world folder
 * and the static state in HelperClient and CreativeAdvancements. Each test gets a fresh world in a
 * temporary folder, owned by Start.PROFILE at permission level 4, and stops its server afterwards.
 * restart reopens the same world folder, so files saved there carry over, while the static fields
 * of HelperClient outlive every restart and every test.
 */
package mireza.advancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import betteradvancements.common.gui.BetterAdvancementTabType;
import codes.atomys.advr.config.Configuration;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import host.Start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the mod as a player would, through the stand-in host's start, and reads what the player sees. */
class ModTest {
    /**
     * The advancement most tests inspect; its id is also the key of its entry in snapshots and in
     * the saved history.
     */
    static final String ALL_EFFECTS = "minecraft:nether/all_effects";
    @TempDir
    Path dir;
    Start host;

    @BeforeEach
    void start() throws Exception {
        // No data file, Start.PROFILE as owner and level 4 give the player full rights; restart
        // varies these three.
        host = new Start(dir.resolve("world"), null, Start.PROFILE, 4);
    }

    @AfterEach
    void stop() {
        host.server.stop();
    }

    /**
     * The old server is stopped before a new one opens the same world folder, so anything saved
     * there is read back.
     */
    void restart(Path data, GameProfile owner, int level) throws Exception {
        host.server.stop();
        host = new Start(dir.resolve("world"), data, owner, level);
    }

    /**
     * Lines run in order and only the last line's output is returned, so checks see the state
     * after the whole sequence.
     */
    String run(String... lines) {
        String out = "";
        for (String line : lines) out = host.run(line);
        return out;
    }

    Path world(String file) {
        return dir.resolve("world").resolve(file);
    }

    /**
     * Reads what the client last accepted, not the server's records; a goal missing from that
     * snapshot gives null.
     */
    JsonObject goal(String id) {
        return HelperClient.effects.getAsJsonObject(id);
    }

    /**
     * Null means the server did not send that advancement to this client.
     */
    AdvancementNode onClient(String id) {
        return host.client.player.connection.getAdvancements().tree().get(Identifier.parse(id));
    }

    /**
     * Reads the saved history file itself and picks the entry under the profile's UUID string.
     */
    JsonObject history() throws Exception {
        return JsonParser.parseString(Files.readString(world("data/mireza_effect_history.json"))).getAsJsonObject()
                .getAsJsonObject(Start.PROFILE.id().toString());
    }

    @Test
    void statusCommandTellsTheSetting() {
        // The Chinese alias and the English name reach the same command; a status query reports
        // result 1 while on and 0 while off.
        assertEquals("[月月进度辅助mod] 创造模式查看全部进度 = true（只显示，不授予；生存模式按原版显示）\nresult 1", run("/Yisibite 创造进度"));
        run("/Yisibite creativeAdvancements false");
        assertTrue(run("/Yisibite creativeAdvancements").endsWith("= false（只显示，不授予；生存模式按原版显示）\nresult 0"));
    }

    @Test
    void changeCommandSavesRefreshesAndTells() throws Exception {
        // Cleared first so the check below proves a new State arrived after the change.
        HelperClient.displaySettings = null;
        assertTrue(run("/Yisibite creativeAdvancements false").endsWith("= false（只显示，不授予；生存模式按原版显示）\nresult 1"));
        assertEquals("{\"enabled\":false}", Files.readString(world("mireza_creative_advancements.json")).trim());
        assertFalse(HelperClient.displaySettings.enabled());
    }

    @Test
    void failedSaveSaysSoAndChangesNothing() throws Exception {
        // A directory in the way of the .tmp file makes the save fail; the setting must then stay
        // on.
        Files.createDirectories(world("mireza_creative_advancements.json.tmp"));
        assertEquals("进度显示设置保存失败，开关未改变。\nresult 0", run("/Yisibite creativeAdvancements false"));
        assertTrue(CreativeAdvancements.enabled());
    }

    @Test
    void settingBelongsToItsWorldAndDefaultsOn() throws Exception {
        run("/Yisibite creativeAdvancements false");
        restart(null, Start.PROFILE, 4);
        assertFalse(CreativeAdvancements.enabled());
        // Neither text that will not parse nor an object without the setting turns it off; both
        // fall back to on.
        for (String damaged : List.of("{", "{}")) {
            Files.writeString(world("mireza_creative_advancements.json"), damaged);
            restart(null, Start.PROFILE, 4);
            assertTrue(CreativeAdvancements.enabled(), damaged);
        }
        run("/Yisibite creativeAdvancements false");
        host.server.stop();
        // Another world folder starts with the default, so the setting belongs to the world, not
        // to the running process.
        host = new Start(dir.resolve("other"), null, Start.PROFILE, 4);
        assertTrue(CreativeAdvancements.enabled());
    }

    @Test
    void applyChecksValueThenPermissionThenSave() throws Exception {
        restart(null, null, 0);
        // Traced codes: 2 for a bad value, checked before permission since this player has none; 1
        // for no permission; 0 for success; 3 for a failed save; -1 also gives 0 and leaves the
        // setting off.
        assertEquals(2, DisplaySettings.apply(host.server, host.player, 2));
        assertEquals(1, DisplaySettings.apply(host.server, host.player, 0));
        // Without permission the command is not found at all, so it reads as unknown.
        assertTrue(run("/Yisibite creativeAdvancements false").startsWith("Unknown or incomplete command"));
        assertTrue(CreativeAdvancements.enabled());
        restart(null, Start.PROFILE, 0);
        assertEquals(0, DisplaySettings.apply(host.server, host.player, 0));
        assertEquals(0, DisplaySettings.apply(host.server, host.player, -1));
        assertFalse(CreativeAdvancements.enabled());
        Files.createDirectories(world("mireza_creative_advancements.json.tmp"));
        assertEquals(3, DisplaySettings.apply(host.server, host.player, 1));
        assertFalse(CreativeAdvancements.enabled());
    }

    @Test
    void creativePlayerIsSentEveryAdvancementUnhidden() {
        // In survival the goal is not sent; in creative it arrives with hidden false; turning the
        // setting off or going back to survival withdraws it again.
        run("tick");
        assertEquals(null, onClient(ALL_EFFECTS));
        run("gamemode creative", "tick");
        assertFalse(onClient(ALL_EFFECTS).advancement().display().get().hidden());
        run("/Yisibite creativeAdvancements false", "tick");
        assertEquals(null, onClient(ALL_EFFECTS));
        run("/Yisibite creativeAdvancements true", "gamemode survival", "tick");
        assertEquals(null, onClient(ALL_EFFECTS));
    }

    @Test
    void gameModeChangeFlushesAtOnce() {
        // No tick after the game mode change: the client must already hold the advancement.
        run("tick", "gamemode creative");
        assertTrue(onClient(ALL_EFFECTS) != null);
    }

    @Test
    void bestEffectRecordIsSentSavedAndReadBack() throws Exception {
        // Speed at the default level and Strength at level 1 both count; after tick 100 both the
        // snapshot and the saved file must hold them.
        run("effect minecraft:speed", "effect minecraft:strength 1", "tick 100");
        String matched = "[\"minecraft:speed\",\"minecraft:strength\"]";
        assertEquals(matched, goal(ALL_EFFECTS).getAsJsonObject("best").get("matched").toString());
        assertEquals(matched, history().getAsJsonObject(ALL_EFFECTS).get("matched").toString());
        restart(null, Start.PROFILE, 4);
        assertEquals(matched, goal(ALL_EFFECTS).getAsJsonObject("best").get("matched").toString());
    }

    @Test
    void bestIsReplacedOnlyByStrictlyMore() {
        // Trace: Speed plus Strength 1 makes best 2; Speed plus Regeneration also makes 2 and does
        // not replace it; adding Strength 1 again gives 3, which does.
        run("effect minecraft:speed", "effect minecraft:strength 1", "tick");
        JsonObject best = goal(ALL_EFFECTS).getAsJsonObject("best");
        run("clear", "effect minecraft:speed", "effect minecraft:regeneration", "tick");
        assertEquals(best, goal(ALL_EFFECTS).getAsJsonObject("best"));
        run("effect minecraft:strength 1", "tick");
        assertEquals(3, goal(ALL_EFFECTS).getAsJsonObject("best").getAsJsonArray("matched").size());
    }

    @Test
    void damagedHistoryIsReadAsEmptyAndNeverOverwritten() throws Exception {
        host.server.stop();
        Files.createDirectories(world("data"));
        // Not a JSON object, so the history loads empty and unwritable; the file must survive a
        // change that would otherwise be saved.
        Files.writeString(world("data/mireza_effect_history.json"), "{broken");
        host = new Start(dir.resolve("world"), null, Start.PROFILE, 4);
        run("effect minecraft:speed", "tick 100");
        host.server.stop();
        assertEquals("{broken", Files.readString(world("data/mireza_effect_history.json")));
    }

    @Test
    void recordingSessionObservesAndIsKept() throws Exception {
        // Starts a recording from the effects screen; Strength without a level is seen, but only
        // Speed qualifies.
        run("screen vanilla", "click 效果纪录", "click 开始记录当前", "effect minecraft:speed", "effect minecraft:strength");
        assertTrue(run("tick").contains("[停止记录] (inactive)"));
        JsonObject live = goal(ALL_EFFECTS);
        assertTrue(live.get("recording").getAsBoolean());
        assertEquals("[\"minecraft:speed\",\"minecraft:strength\"]", live.get("seen").toString());
        assertEquals("[\"minecraft:speed\"]", live.get("qualifiedSeen").toString());
        // Stopped by hand: the summary shows at most 1 of 5 held together, and the saved session
        // is marked as not stopped automatically.
        ClientPlayNetworking.send(new Recording(false));
        assertTrue(run("tick").contains("本次记录最多同时满足 1 / 5"));
        assertFalse(history().getAsJsonObject("__recording").get("automaticStop").getAsBoolean());
    }

    @Test
    @SuppressWarnings("unchecked")
    void sessionStopsAfterFiveMinutesAndOnDisconnect() throws Exception {
        ClientPlayNetworking.send(new Recording(true));
        // Moves every stored start back by the limit through reflection, so the next tick finds
        // the session over time; the elapsed time then reads 300 seconds.
        var field = EffectHistory.class.getDeclaredField("sessionStarts");
        field.setAccessible(true);
        ((Map<UUID, Long>) field.get(null)).replaceAll((id, start) -> start - EffectHistory.RECORD_LIMIT_NANOS);
        run("tick");
        assertTrue(goal(ALL_EFFECTS).get("automaticStop").getAsBoolean());
        assertEquals(300, goal(ALL_EFFECTS).get("elapsedSeconds").getAsInt());
        // A second session, ended by the player leaving, is saved as not stopped automatically.
        ClientPlayNetworking.send(new Recording(true));
        host.server.leave(host.player);
        assertFalse(history().getAsJsonObject("__recording").get("automaticStop").getAsBoolean());
    }

    @Test
    void reloadRebuildsRequirementsAndClosesSessions() throws Exception {
        Path data = dir.resolve("data.json");
        // A copy of the bundled data that the test can rewrite between reloads.
        String text = new String(Start.class.getResourceAsStream("/host/data.json").readAllBytes(), "UTF-8");
        Files.writeString(data, text);
        restart(data, Start.PROFILE, 4);
        run("effect minecraft:speed", "effect minecraft:strength 1", "tick");
        ClientPlayNetworking.send(new Recording(true));
        // Broken data: the reload keeps the old requirements and the session goes on.
        Files.writeString(data, "{");
        run("reload", "tick");
        assertTrue(goal(ALL_EFFECTS).get("recording").getAsBoolean());
        // Strength now needs level 2, so Strength at level 1 no longer counts: best is computed
        // again as Speed alone, and the open session is closed and saved.
        Files.writeString(data, text.replace("\"minecraft:strength\": 1", "\"minecraft:strength\": 2"));
        run("reload", "tick");
        JsonObject after = goal(ALL_EFFECTS);
        assertFalse(after.get("recording").getAsBoolean());
        assertFalse(after.has("session"));
        assertTrue(history().has("__recording"));
        assertEquals("[\"minecraft:speed\"]", after.getAsJsonObject("best").get("matched").toString());
    }

    @Test
    void advancementScreensGetTheButtons() {
        // Set to NEVER first, so the check after the loop proves that opening the screens switches
        // it to TRY_TO_TRANSLATE.
        Configuration.criteriasTranslationMode = Configuration.TranslationMode.NEVER;
        for (String screen : List.of("vanilla", "reloaded", "better")) {
            String out = run("screen " + screen);
            assertTrue(out.contains("[效果纪录]") && out.contains("[进度设置]"), out);
            // Only the Advancements Reloaded screen gets the food list button.
            assertEquals(screen.equals("reloaded"), out.contains("[食物清单]"));
        }
        assertEquals(Configuration.TranslationMode.TRY_TO_TRANSLATE, Configuration.criteriasTranslationMode);
        assertTrue(run("click 效果纪录").startsWith("== EffectsScreen"));
        assertTrue(run("click 返回进度界面", "click 进度设置").startsWith("== AdvancementSettingsScreen"));
    }

    @Test
    void effectsScreenShowsHeldOverRequired() {
        // Three of the five required effects are held, Glowing among them; the goal clicked next
        // needs three and two are held, and there Glowing shows as an extra effect.
        run("effect minecraft:speed", "effect minecraft:strength 1", "effect minecraft:glowing", "tick", "screen vanilla");
        String out = run("click 效果纪录");
        assertTrue(out.contains("历史最多一次同时满足 3 / 5 · 还差 2 种\n纪录时间："), out);
        assertTrue(out.contains("缺少  Fire Resistance\n缺少  Regeneration\n同时获得  Glowing"), out);
        assertTrue(run("click 狂乱的鸡尾酒").contains("历史最多一次同时满足 2 / 3"));
        assertTrue(run("click 所需／当时全部效果").contains("同时获得  Glowing（额外效果）"));
        assertTrue(run("click 返回进度界面").startsWith("== AdvancementsScreen"));
    }

    @Test
    void snapshotsThatTheClientMustNotShowAreIgnored() {
        // A snapshot the client accepts; each invalid variant below changes one thing: an array at
        // the top, an effect that is not an id, an elapsed time that is fractional or over 300, a
        // missing stop time, a recording flag that is not a boolean.
        String valid = "{\"" + ALL_EFFECTS + "\":{\"required\":[\"minecraft:speed\"],\"current\":[],\"currentAll\":[],"
                + "\"recording\":false,\"session\":{\"rules\":\"r\",\"recordedAt\":\"t\",\"matched\":[],\"all\":[]},"
                + "\"startedAt\":\"t\",\"stoppedAt\":\"t\",\"elapsedSeconds\":42.0}}";
        assertTrue(EffectSnapshots.parse(valid).isPresent());
        for (String invalid : List.of("[]", valid.replace("minecraft:speed", "Speed"), valid.replace("42.0", "42.5"),
                valid.replace("42.0", "301"), valid.replace(",\"stoppedAt\":\"t\"", ""), valid.replace("\"recording\":false", "\"recording\":\"no\""))) {
            assertFalse(EffectSnapshots.parse(invalid).isPresent(), invalid);
        }
        JsonObject shown = HelperClient.effects;
        // Sent from the server, an invalid snapshot must leave what the client shows untouched.
        ServerPlayNetworking.send(host.player, new Snapshot("[]"));
        assertEquals(shown, HelperClient.effects);
    }

    @Test
    void settingsScreenShowsTogglesAndTellsErrors() {
        run("screen vanilla");
        assertTrue(run("click 进度设置").contains("[创造模式查看全部进度：开启]"));
        assertTrue(run("click 创造模式查看全部进度：开启").contains("[创造模式查看全部进度：关闭]"));
        assertFalse(CreativeAdvancements.enabled());
        // 2 is not a valid setting; the server's refusal shows on the screen after a tick.
        ClientPlayNetworking.send(new DisplaySettingsPackets.Request(2));
        assertTrue(run("tick").contains("无效设置请求，开关未改变。"));
    }

    @Test
    void settingsScreenIsReadOnlyWithoutPermissionAndSaysWhenTheServerLacksTheMod() throws Exception {
        // Without permission the toggle is shown but inactive, with a read-only note.
        restart(null, null, 0);
        String out = run("screen vanilla", "click 进度设置");
        assertTrue(out.contains("[创造模式查看全部进度：开启] (inactive)") && out.contains("当前为只读：修改需要存档所有者或管理员权限。"));
        // After leaving, a settings screen opened anew tells that the server lacks the mod.
        host.server.leave(host.player);
        HelperClient.open(new AdvancementSettingsScreen(null));
        assertTrue(run("tick").contains("[服务端未安装月月进度辅助mod] (inactive)"));
    }

    @Test
    void foodChecklistListsEatenAndNotEaten() {
        // A short window so the list needs scrolling; set back to 320 at the end for later tests.
        host.client.height = 161;
        run("award minecraft:husbandry/balanced_diet minecraft:apple", "tick", "screen reloaded");
        String out = run("click 食物清单");
        // Foods not eaten come first, 1 of 5 eaten; scrolling down reaches rabbit stew, named from
        // its id, and then Apple.
        assertTrue(out.contains("已吃 1 / 5 · 还差 4 种\n<Bread>\n未吃\nBread\n<Carrot>\n未吃\nCarrot\n["), out);
        assertTrue(run("scroll -1").contains("未吃\nrabbit stew\n<Apple>\n已吃\nApple"));
        assertTrue(run("click 已经吃过").contains("<Apple>\n已吃\nApple\n["));
        assertTrue(run("click 还没吃过").contains("已吃 1 / 5 · 还差 4 种\n<Bread>"));
        assertTrue(run("click 返回进度界面").startsWith("== AdvancementReloadedScreen"));
        host.client.height = 320;
    }

    @Test
    void betterAdvancementsTabsBackgroundsAndRightClicks() {
        String out = run("tick", "screen better");
        // From the expected text: the area starts at 30,40, so a LEFT tab sits 28 to its left and
        // the second one 32 lower, at 2,72.
        assertTrue(out.contains("tab LEFT at 2,40 minecraft:nether/root (selected)\ntab LEFT at 2,72 minecraft:husbandry/root\n"
                + "background minecraft:gui/advancements/backgrounds/nether"), out);
        // The point 10,80 lies on the husbandry tab (2 to 30 across, 72 to 100 down); button 2
        // leaves nether selected, button 1 selects husbandry and draws its background.
        assertTrue(run("mouse 10 80 2").contains("nether/root (selected)"));
        out = run("mouse 10 80 1");
        assertTrue(out.contains("husbandry/root (selected)\nbackground minecraft:gui/advancements/backgrounds/husbandry"), out);
    }

    @Test
    void tabsFillLeftAboveRightBelowUnlessOnlyAbove() {
        // A 64 by 64 area holds 64 / 32 = 2 tabs on each side, 8 to a page, so index 8 starts a
        // new page on the left.
        assertEquals(List.of("LEFT", "LEFT", "ABOVE", "ABOVE", "RIGHT", "RIGHT", "BELOW", "BELOW", "LEFT"), IntStream.range(0, 9)
                .mapToObj(index -> BetterAdvancementTabType.getTabType(64, 64, index).name()).toList());
        // A static flag, reset in finally so other tests see the default; with it the second tab
        // sits at 30 + 32 = 62 across and 40 - 28 = 12 down.
        BetterAdvancementTabType.onlyUseAbove = true;
        try {
            assertTrue(run("tick", "screen better").contains("tab ABOVE at 62,12 minecraft:husbandry/root"));
        } finally {
            BetterAdvancementTabType.onlyUseAbove = false;
        }
    }
}
