/*
 * Takes over right-clicks on a separately loaded advancements screen to select a tab. It rebuilds
 * the screen's inner area from the shadowed size fields, then walks only the tabs on the current
 * page. The first tab under the cursor becomes the selected tab through ClientAdvancements, and
 * the original click handling is cancelled. Clicks that hit no tab fall through unchanged.
 */
package mireza.advancements.mixin;

import betteradvancements.common.gui.BetterAdvancementTab;
import betteradvancements.common.gui.BetterAdvancementTabType;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "betteradvancements.common.gui.BetterAdvancementsScreen", remap = false)
public abstract class BetterAdvancementClickMixin {
    @Shadow
    private Map<AdvancementHolder, BetterAdvancementTab> tabs;

    @Shadow
    private ClientAdvancements clientAdvancements;

    @Shadow
    private int internalWidth;

    @Shadow
    private int internalHeight;

    @Shadow
    private static int tabPage;

    /**
     * This runs at HEAD with cancellable set, so setting a return value stops the original
     * mouseClicked from running.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void correctClick(MouseButtonEvent event, boolean doubleClick,
                              CallbackInfoReturnable<Boolean> callback) {
        // Only button 1 is handled, which is the secondary (right) button in GLFW numbering. Every
        // other button goes to the original handler.
        if (event.button() != 1) return;
        Screen screen = (Screen) (Object) this;
        // The panel is centred and inset by 30 horizontally and 40 vertically. For example, a
        // screen width of 400 and an internalWidth of 300 give x = 30 + 50 = 80 and width = 240.
        int x = 30 + (screen.width - internalWidth) / 2;
        int y = 40 + (screen.height - internalHeight) / 2;
        int width = internalWidth - 60;
        int height = internalHeight - 80;
        int maxTabs = BetterAdvancementTabType.getMaxTabs(width, height);
        // Only the current page is checked. With tabPage 1 and maxTabs 10, tabs 10 to 19 are
        // checked, in the map's value order.
        for (BetterAdvancementTab tab : tabs.values().stream().skip((long) tabPage * maxTabs).limit(maxTabs)
                .toList()) {
            if (tab.isMouseOver(x, y, width, height, event.x(), event.y())) {
                clientAdvancements.setSelectedTab(tab.getRootNode().holder(), true);
                // Returning true marks the click as handled.
                callback.setReturnValue(true);
                return;
            }
        }
    }
}
