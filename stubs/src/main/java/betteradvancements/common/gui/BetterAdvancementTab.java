// Stand-in for Better Advancements' BetterAdvancementTab: one root's tab, its place and its contents.
package betteradvancements.common.gui;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class BetterAdvancementTab {
    private final BetterAdvancementTabType type;
    private final int slot;
    private final AdvancementNode root;

    public BetterAdvancementTab(BetterAdvancementTabType type, int slot, AdvancementNode root) {
        this.type = type;
        this.slot = slot;
        this.root = root;
    }

    public AdvancementNode getRootNode() { return root; }

    public BetterAdvancementTabType getType() { return type; }

    /** The top-left corner of this 28 px tab, beside the area at (x, y) of the given size. */
    public int[] corner(int x, int y, int width, int height) {
        return switch (type) {
            case ABOVE -> new int[]{x + slot * 32, y - 28};
            case BELOW -> new int[]{x + slot * 32, y + height};
            case LEFT -> new int[]{x - 28, y + slot * 32};
            case RIGHT -> new int[]{x + width, y + slot * 32};
        };
    }

    public boolean isMouseOver(int x, int y, int width, int height, double mouseX, double mouseY) {
        int[] corner = corner(x, y, width, height);
        return mouseX >= corner[0] && mouseX < corner[0] + 28 && mouseY >= corner[1] && mouseY < corner[1] + 28;
    }

    /** Draws the background's texture id, then the ids of the tab's advancements. */
    public void drawContents(GuiGraphicsExtractor graphics, Font font) {
        DisplayInfo display = root.advancement().display().orElseThrow();
        graphics.text(font, "background " + display.background().map(texture -> texture.id().toString()).orElse("none"), 0, 0, -1);
        draw(graphics, font, root);
    }

    private void draw(GuiGraphicsExtractor graphics, Font font, AdvancementNode node) {
        graphics.text(font, node.holder().id().toString(), 0, 0, -1);
        node.children().forEach(child -> draw(graphics, font, child));
    }
}
