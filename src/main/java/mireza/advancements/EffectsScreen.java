/*
 * A client screen that shows, for the entry of EffectHistory.TARGETS picked by target, how many of
 * its required effect ids were held at once in either the session record or the best record. All
 * of the shown data is read every frame from the synced JSON in HelperClient.effects, so nothing
 * is cached between frames. Buttons switch the target, toggle the server-side recording by sending
 * a Recording packet, and switch the list between required ids and every recorded id. tick
 * refreshes the record button's label and enabled state, and rendering clamps the scroll offset
 * that mouseScrolled changes.
 */
package mireza.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public final class EffectsScreen extends Screen {
    final Screen parent;
    int target, scroll;
    boolean sessionView, showAll;
    Button recordButton;
    // The record button stays disabled until this time after a toggle.
    private long pendingUntil;

    public EffectsScreen(Screen parent) {
        super(Component.literal("同时效果纪录"));
        this.parent = parent;
    }

    /**
     * Collects a JSON string array into a sorted, duplicate-free set, and returns an empty set
     * when the object is null or lacks the key, so callers never need a null check.
     */
    private static Set<String> strings(JsonObject o, String key) {
        TreeSet<String> out = new TreeSet<>();
        if (o != null && o.has(key))
            for (JsonElement value : o.getAsJsonArray(key))
                out.add(value.getAsString());
        return out;
    }

    @Override
    protected void init() {
        // Splits the width into two columns with 12 px margins and a 4 px gap: a width of 428
        // gives half 200, and the right column spans 216 to 416.
        int half = (width - 28) / 2;
        addRenderableWidget(Button.builder(Component.literal("为什么会变成这样呢"),
                b -> {
                    target = 0;
                    scroll = 0;
                }).bounds(12, 12, half, 20).build());
        addRenderableWidget(Button.builder(Component.literal("狂乱的鸡尾酒"), b -> {
            target = 1;
            scroll = 0;
        }).bounds(16 + half, 12, half, 20).build());
        recordButton = addRenderableWidget(Button.builder(Component.literal("开始记录当前"), b -> {
            // The click does nothing if the server cannot receive Recording packets.
            if (!ClientPlayNetworking.canSend(Recording.ID)) return;
            // The same button starts or stops recording, depending on the state last synced from
            // the server.
            boolean start = !recording();
            sessionView = true;
            scroll = 0;
            // Locks the button for two seconds; tick keeps it inactive until then even when
            // sending is possible.
            pendingUntil = System.nanoTime() + 2_000_000_000L;
            b.active = false;
            ClientPlayNetworking.send(new Recording(start));
        }).bounds(12, 38, half, 20).build());
        addRenderableWidget(Button.builder(Component.literal("所需／当时全部效果"), b -> {
            showAll = !showAll;
            scroll = 0;
        }).bounds(16 + half, 38, half, 20).build());
        addRenderableWidget(Button.builder(Component.literal("返回进度界面"), b -> onClose())
                .bounds(width - 162, height - 28, 150, 20).build());
    }

    /**
     * Returns true if any target entry in the synced data is an object whose "recording" flag is
     * true, so one recording spans all targets; non-object entries and missing flags count as not
     * recording.
     */
    private boolean recording() {
        for (Map.Entry<String, JsonElement> entry : HelperClient.effects.entrySet())
            if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has("recording")
                    && entry.getValue().getAsJsonObject().get("recording").getAsBoolean())
                return true;
        return false;
    }

    @Override
    public void tick() {
        recordButton.setMessage(Component.literal(recording() ? "停止记录" : "开始记录当前"));
        // The button is active only after the lockout has passed and while the server accepts the
        // packet.
        recordButton.active = System.nanoTime() >= pendingUntil && ClientPlayNetworking.canSend(Recording.ID);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        g.fill(0, 0, width, height, 0xF018202B);
        String id = EffectHistory.TARGETS.get(target);
        // Null until the server has synced data for this target id.
        JsonObject data = HelperClient.effects.has(id) ? HelperClient.effects.getAsJsonObject(id) : null;
        Set<String> required = strings(data, "required");
        // The session record is shown while recording, or after a toggle made on this screen;
        // otherwise the best record is shown.
        boolean showSession = sessionView || recording();
        String recordKey = showSession ? "session" : "best";
        JsonObject shownRecord = data != null && data.has(recordKey) ? data.getAsJsonObject(recordKey) : null;
        Set<String> held = strings(shownRecord, "matched");
        // Only required ids count toward the summary, so extra matched effects are left out of
        // held.
        held.retainAll(required);
        // With 5 required and 3 held, the line reads "3 / 5" followed by a missing count of 2.
        String summary = (showSession
                ? (recording() ? "本次记录中最多同时满足" : "本次记录最多同时满足")
                : "历史最多一次同时满足") + " " + held.size() + " / " + required.size()
                + " · 还差 " + (required.size() - held.size()) + " 种";
        g.text(font, summary, 12, 66, 0xFFEDF1F7);
        if (shownRecord != null)
            g.text(font,
                    showSession
                            ? "本次已记录 " + data.get("elapsedSeconds").getAsLong() + " / 300 秒 · "
                            + (recording() ? "记录中"
                            : data.has("automaticStop") && data.get("automaticStop").getAsBoolean()
                            ? "已到 5 分钟，自动停止" : "已停止")
                            : "纪录时间：" + shownRecord.get("recordedAt").getAsString(),
                    12, 80, 0xFFA9BAD1);
        Set<String> seen = strings(data, "seen");
        Set<String> qualified = strings(data, "qualifiedSeen");
        Set<String> recorded = strings(shownRecord, "all");
        ArrayList<String> list = new ArrayList<>(showAll ? recorded : required);
        // False sorts before true, so effects not held come first, each group ordered by id.
        list.sort(Comparator.comparing((String key) -> held.contains(key)).thenComparing(key -> key));
        // Each row is 23 px tall; a height of 400 gives (400 - 170) / 23 = 10 rows, and never
        // fewer than 1.
        int visible = Math.max(1, (height - 170) / 23);
        // Clamps scroll into [0, size - visible]: with 25 entries and 10 visible rows the range is
        // 0 to 15, which also undoes any overscroll from mouseScrolled.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, list.size() - visible)));
        for (int i = scroll; i < Math.min(list.size(), scroll + visible); i++) {
            String key = list.get(i);
            // In the all-effects view, every row is drawn as held.
            boolean has = showAll || held.contains(key);
            int y = 103 + (i - scroll) * 23;
            g.fill(12, y, width - 12, y + 21, has ? 0xFF243D33 : 0xFF382B31);
            // Ids with no registered effect fall back to showing the raw key.
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(Identifier.parse(key));
            Component name = effect == null ? Component.literal(key) : effect.getDisplayName();
            // In the session view, an effect that is not held is labelled by whether it was
            // qualified-seen, only seen, or never seen; the best view has a single label for a
            // missing effect.
            String label = has ? "同时获得"
                    : showSession ? qualified.contains(key) ? "错过重叠"
                    : seen.contains(key) ? "条件不足" : "从未获得" : "缺少";
            g.text(font, label + "  " + name.getString()
                            + (!required.contains(key) ? "（额外效果）" : ""),
                    22, y + 6, has ? 0xFF85E6AC : 0xFFFFB8AE);
        }
        if (data == null) g.text(font, "服务器尚未同步记录。首次安装前的历史无法追溯。", 12, 90, 0xFFFFCF80);
        else if (shownRecord == null) g.text(font, "还没有符合条件的效果纪录；从安装后开始记录。", 12, 80, 0xFFFFCF80);
        g.text(font, "最多记录5分钟；错过重叠＝曾符合条件，但最佳同一时刻缺少。", 12, height - 56, 0xFFA9BAD1);
        g.text(font, "条件不足＝曾有但不满足成就条件；从未获得＝本次未出现。", 12, height - 44, 0xFFA9BAD1);
        super.extractRenderState(g, mx, my, dt);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Moves three rows per wheel step against dy, with no bounds check here; the render pass
        // clamps the value.
        scroll -= Math.signum(dy) * 3;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Closing hands the parent screen to HelperClient.open.
        HelperClient.open(parent);
    }
}
