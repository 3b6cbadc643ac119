/*
 * Keeps every direct reference to Advancements Reloaded types in one class, which callers reach
 * only after checking that the mod is loaded.
 */
package mireza.advancements;

import codes.atomys.advr.config.Configuration;
import codes.atomys.advr.screens.AdvancementReloadedScreen;

import net.minecraft.client.gui.screens.Screen;

final class AdvancementsReloadedIntegration {
    private AdvancementsReloadedIntegration() {
    }

    static boolean isProgressScreen(Screen screen) {
        return screen instanceof AdvancementReloadedScreen;
    }

    static void configureTranslations() {
        // Sets a global option of that mod, so it affects all of its screens, not only this one.
        Configuration.criteriasTranslationMode = Configuration.TranslationMode.TRY_TO_TRANSLATE;
    }
}
