/*
 * Adds buttons to the top-right corner of the vanilla, Advancements Reloaded and Better
 * Advancements progress screens once each screen has initialized. The effects and settings buttons
 * appear on every matched screen, and the food checklist button appears only on the Advancements
 * Reloaded screen. Each button opens a screen that keeps the current screen as its parent.
 */
package mireza.advancements;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.advancements.AdvancementsScreen;
import net.minecraft.network.chat.Component;

final class AdvancementScreenControls {
    private AdvancementScreenControls() {
    }

    static void initialize() {
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // The isModLoaded check runs first, and && short-circuits, so the integration class
            // that imports Advancements Reloaded types is reached only when that mod is loaded.
            boolean advancementsReloaded = FabricLoader.getInstance().isModLoaded("advancements_reloaded")
                    && AdvancementsReloadedIntegration.isProgressScreen(screen);
            // Better Advancements is matched by class name, so this code does not need that mod's
            // classes.
            boolean betterAdvancements = screen.getClass().getName()
                    .equals("betteradvancements.common.gui.BetterAdvancementsScreen");
            if (!(screen instanceof AdvancementsScreen) && !advancementsReloaded && !betterAdvancements) {
                return;
            }
            if (advancementsReloaded) {
                AdvancementsReloadedIntegration.configureTranslations();
            }
            // Button width is half of the width minus margins, kept between 52 and 98: width 300
            // gives 144, capped to 98; width 100 gives 44, raised to 52.
            int buttonWidth = Math.min(98, Math.max(52, (width - 12) / 2));
            Screens.getWidgets(screen).add(Button.builder(Component.literal("效果纪录"),
                    button -> HelperClient.open(new EffectsScreen(screen)))
                    .bounds(width - buttonWidth - 4, 4, buttonWidth, 20).build());
            // Sits one button width plus a 4 px gap to the left of the effects button.
            Screens.getWidgets(screen).add(Button.builder(Component.literal("进度设置"),
                    button -> HelperClient.open(new AdvancementSettingsScreen(screen)))
                    .bounds(width - buttonWidth * 2 - 8, 4, buttonWidth, 20).build());
            if (advancementsReloaded) {
                // The food checklist reads Advancements Reloaded's criterion progress, so it is
                // offered only there, left of the settings button with the same 4 px gap.
                Screens.getWidgets(screen).add(Button.builder(Component.literal("食物清单"),
                        button -> HelperClient.open(new ChecklistScreen(screen, "minecraft:husbandry/balanced_diet")))
                        .bounds(width - buttonWidth * 3 - 12, 4, buttonWidth, 20).build());
            }
        });
    }
}
