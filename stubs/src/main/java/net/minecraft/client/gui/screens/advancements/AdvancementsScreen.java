// Stand-in for Minecraft's AdvancementsScreen: lists the ids of the advancements the client has.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementsScreen extends Screen {
    private final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.literal("Advancements"));
        this.advancements = advancements;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Draws each id at one fixed point, with none of the tabs, icons or progress the real
        // screen shows.
        for (AdvancementNode node : advancements.tree().nodes()) graphics.text(font, node.holder().id().toString(), 8, 8, -1);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
