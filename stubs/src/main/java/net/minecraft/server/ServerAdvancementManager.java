// Stand-in for Minecraft's ServerAdvancementManager: the data pack's advancements, read from the host's data file.
package net.minecraft.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementRewards;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.predicates.MobEffectsPredicate;
import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.advancements.triggers.EffectsChangedTrigger;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Minecraft loads advancements from data pack files on resource reload, but this stub builds them
 * from one JSON object passed to its constructor. Every criterion becomes its own requirement, so
 * all of them must be met. The icon is always air, the type is always task, and rewards are always
 * empty.
 */
public final class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();
    private final AdvancementTree tree = new AdvancementTree();

    /**
     * Each entry: "title", optional "parent", "hidden" and "background", and "criteria", each a
     * criterion needed on its own; a criterion with "effects" (effect id to minimum amplifier) is
     * an effects-changed one.
     */
    public ServerAdvancementManager(JsonObject json) {
        json.entrySet().forEach(entry -> {
            Identifier id = Identifier.parse(entry.getKey());
            JsonObject data = entry.getValue().getAsJsonObject();
            Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
            data.getAsJsonObject("criteria").entrySet().forEach(criterion ->
                    criteria.put(criterion.getKey(), criterion(criterion.getValue().getAsJsonObject())));
            Component title = Component.literal(data.get("title").getAsString());
            DisplayInfo display = new DisplayInfo(new ItemStack(Items.AIR), title, title,
                    Optional.ofNullable(data.get("background")).map(value -> new ClientAsset.ResourceTexture(Identifier.parse(value.getAsString()))),
                    AdvancementType.TASK, true, true, data.has("hidden") && data.get("hidden").getAsBoolean());
            Advancement advancement = new Advancement(Optional.ofNullable(data.get("parent")).map(value -> Identifier.parse(value.getAsString())),
                    Optional.of(display), AdvancementRewards.EMPTY, criteria,
                    new AdvancementRequirements(criteria.keySet().stream().map(List::of).toList()), false, Optional.of(title));
            advancements.put(id, new AdvancementHolder(id, advancement));
        });
        tree.addAll(advancements.values());
    }

    private static Criterion<?> criterion(JsonObject data) {
        if (!data.has("effects")) return new Criterion<>(data);
        Map<Holder<MobEffect>, MobEffectsPredicate.MobEffectInstancePredicate> effects = new LinkedHashMap<>();
        data.getAsJsonObject("effects").entrySet().forEach(effect -> effects.put(
                java.util.Objects.requireNonNull(BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(effect.getKey())), effect.getKey()),
                new MobEffectsPredicate.MobEffectInstancePredicate(effect.getValue().getAsInt())));
        return new Criterion<>(new EffectsChangedTrigger.TriggerInstance(Optional.of(new MobEffectsPredicate(effects))));
    }

    public AdvancementHolder get(Identifier id) { return advancements.get(id); }

    public AdvancementTree tree() { return tree; }
}
