// Stand-in for Advancements Reloaded's screen: each advancement the client has, with its criteria done.
package codes.atomys.advr.screens;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class AdvancementReloadedScreen extends Screen {
    private final ClientAdvancements advancements;

    public AdvancementReloadedScreen(ClientAdvancements advancements) {
        super(Component.literal("Advancements Reloaded"));
        this.advancements = advancements;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AdvancementNode node : advancements.tree().nodes()) {
            AdvancementProgress progress = advancements.progress().getOrDefault(node.holder(), new AdvancementProgress());
            long done = node.advancement().requirements().names().stream().filter(progress::isCriterionDone).count();
            // Each advancement is drawn as one line of text at 8,8, unlike Advancements Reloaded's
            // laid-out screen.
            graphics.text(font, node.holder().id() + " " + done + "/" + node.advancement().requirements().names().size(), 8, 8, -1);
        }
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
