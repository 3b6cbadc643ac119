// Stand-in for Minecraft's Criterion: a trigger's conditions.
package net.minecraft.advancements.triggers;

public record Criterion<T>(T triggerInstance) {}
