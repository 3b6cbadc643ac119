// Stand-in for Minecraft's MobEffectsPredicate: required effects, each with a minimum amplifier.
package net.minecraft.advancements.predicates;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public record MobEffectsPredicate(Map<Holder<MobEffect>, MobEffectInstancePredicate> effectMap) {
    public record MobEffectInstancePredicate(int minAmplifier) {
        public boolean matches(MobEffectInstance effect) { return effect.getAmplifier() >= minAmplifier; }
    }
}
