// Stand-in for Advancements Reloaded's ReloadedCriterionProgress: one criterion of an advancement.
package codes.atomys.advr;

import codes.atomys.advr.config.Configuration;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ReloadedCriterionProgress {
    private final AdvancementProgress progress;
    private final String criterion;

    public ReloadedCriterionProgress(AdvancementNode node, AdvancementProgress progress, String criterion) {
        this.progress = progress;
        this.criterion = criterion;
    }

    /** With TRY_TO_TRANSLATE, an id's path in words ("minecraft:rabbit_stew" gives "rabbit stew"); else the name itself. */
    public Component getHumanCriterionName() {
        Identifier id = Identifier.tryParse(criterion);
        return Component.literal(Configuration.criteriasTranslationMode == Configuration.TranslationMode.TRY_TO_TRANSLATE && id != null
                ? id.getPath().replace('_', ' ') : criterion);
    }

    public boolean isObtained() { return progress.isCriterionDone(criterion); }
}
