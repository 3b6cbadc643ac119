// Stand-in for Minecraft's EffectsChangedTrigger: its conditions on the player's effects.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import net.minecraft.advancements.predicates.MobEffectsPredicate;

public final class EffectsChangedTrigger {
    public record TriggerInstance(Optional<MobEffectsPredicate> effects) {}
}
