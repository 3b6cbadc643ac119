/*
 * Lists every criterion of one advancement as done or not done, for example the balanced diet
 * foods. rows() reads the client's synced advancement tree and progress again on each frame. It
 * maps criterion names that are item ids to item icons and names, and sorts unfinished entries
 * first. Rendering filters the rows by the selected mode, clamps the scroll offset and draws one
 * 23 px row for each visible entry. Three buttons set the filter mode, and mouse scrolling moves
 * the offset by three rows.
 */
package mireza.advancements;

import codes.atomys.advr.ReloadedCriterionProgress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 按进度的各个条件列出“已吃/未吃”清单。
 */
public final class ChecklistScreen extends Screen {
    /**
     * criterion is the raw requirement name, and icon is empty when that name is not an item id.
     */
    public record Row(String criterion, Component name, boolean done, ItemStack icon) {}

    final Screen parent;
    final String id;
    /**
     * 0 shows all rows, 1 only unfinished ones, 2 only finished ones.
     */
    int mode;
    /**
     * Index of the first shown row; it may go out of range and is clamped on the next render.
     */
    int scroll;

    public ChecklistScreen(Screen parent, String id) {
        super(Component.literal("食物进度清单"));
        this.parent = parent;
        this.id = id;
    }

    public static List<Row> rows(Minecraft client, String id) {
        ClientAdvancements advancements = client.player.connection.getAdvancements();
        AdvancementNode node = advancements.tree().get(Identifier.parse(id));
        // An unsynced advancement gives an empty list, which rendering reports with a hint.
        if (node == null) {
            return List.of();
        }
        AdvancementProgress progress = advancements.progress().get(node.holder());
        // With no progress entry, a fresh progress object is set up from the requirements, so
        // every criterion counts as not obtained.
        if (progress == null) {
            progress = new AdvancementProgress();
            progress.update(node.advancement().requirements());
        }
        List<Row> rows = new ArrayList<>();
        for (String criterion : node.advancement().requirements().names()) {
            ReloadedCriterionProgress step = new ReloadedCriterionProgress(node, progress, criterion);
            Identifier key = Identifier.tryParse(criterion);
            // A criterion such as "minecraft:apple" resolves to its item; names that don't parse
            // or aren't registered fall back to AIR, and they use the criterion name from
            // Advancements Reloaded instead.
            Item item = key != null && BuiltInRegistries.ITEM.containsKey(key)
                    ? BuiltInRegistries.ITEM.getValue(key) : Items.AIR;
            ItemStack icon = new ItemStack(item);
            Component name = item == Items.AIR ? step.getHumanCriterionName() : icon.getHoverName();
            rows.add(new Row(criterion, name, step.isObtained(), icon));
        }
        // false sorts before true, so unfinished entries come first, then by displayed name.
        rows.sort(Comparator.comparing(Row::done).thenComparing(row -> row.name().getString()));
        return rows;
    }

    @Override
    protected void init() {
        // For width 400: (400-24)/3 = 125, capped at 110, and x = (400-330)/2 = 35, which centres
        // the three buttons.
        int bw = Math.min(110, (width - 24) / 3);
        int x = (width - bw * 3) / 2;
        String[] labels = {"全部食物", "还没吃过", "已经吃过"};
        for (int i = 0; i < 3; i++) {
            int value = i;
            addRenderableWidget(Button.builder(Component.literal(labels[i]), b -> {
                mode = value;
                scroll = 0;
            }).bounds(x + i * bw, 48, bw - 4, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("返回进度界面"), b -> onClose())
                .bounds((width - 150) / 2, height - 28, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
        g.fill(0, 0, width, height, 0xF018202B);
        g.text(font, title, (width - font.width(title)) / 2, 14, -1);
        // Rebuilt every frame, so the list follows progress updates while the screen is open.
        List<Row> all = rows(minecraft, id);
        long done = all.stream().filter(Row::done).count();
        String summary = "已吃 " + done + " / " + all.size() + " · 还差 " + (all.size() - done) + " 种";
        g.text(font, summary, (width - font.width(summary)) / 2, 31, 0xFFBBC9DF);
        // In mode 1 the test is done == false, and in mode 2 it is done == true.
        List<Row> shown = all.stream().filter(row -> mode == 0 || row.done() == (mode == 2)).toList();
        // Height 300 gives (300-115)/23 = 8 rows, and at least one row always fits.
        int visible = Math.max(1, (height - 115) / 23);
        // With 20 shown rows and 8 visible, scroll is limited to 0..12.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, shown.size() - visible)));
        int box = Math.min(430, width - 32);
        int left = (width - box) / 2;
        for (int i = scroll; i < Math.min(shown.size(), scroll + visible); i++) {
            Row row = shown.get(i);
            int y = 78 + (i - scroll) * 23;
            g.fill(left, y, left + box, y + 21, row.done() ? 0xFF243D33 : 0xFF382B31);
            if (!row.icon().isEmpty()) {
                g.item(row.icon(), left + 5, y + 2);
            }
            g.text(font, row.done() ? "已吃" : "未吃", left + 30, y + 6, row.done() ? 0xFF85E6AC : 0xFFFFB8AE);
            g.text(font, row.name(), left + 76, y + 6, 0xFFEDF1F7);
        }
        if (all.isEmpty()) {
            g.text(font, "这个进度尚未同步；创造模式可开启查看全部进度。", left, 92, 0xFFFFCF80);
        }
        super.extractRenderState(g, mx, my, dt);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Wheel up (positive dy) moves 3 rows toward the top; the value is clamped during
        // rendering.
        scroll = (int) (scroll - Math.signum(dy) * 3.0);
        return true;
    }

    @Override
    public void onClose() {
        HelperClient.open(parent);
    }
}
