// Stand-in for Minecraft's MobEffectInstance: an active effect and its amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int amplifier) {
    public int getAmplifier() { return amplifier; }
}
