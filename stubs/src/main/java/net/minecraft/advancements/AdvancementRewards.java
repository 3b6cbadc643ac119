// Stand-in for Minecraft's AdvancementRewards.
package net.minecraft.advancements;

public record AdvancementRewards(int experience) {
    public static final AdvancementRewards EMPTY = new AdvancementRewards(0);
}
