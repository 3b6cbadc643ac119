// Stand-in for Minecraft's Advancement.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.triggers.Criterion;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, AdvancementRewards rewards,
        Map<String, Criterion<?>> criteria, AdvancementRequirements requirements, boolean sendsTelemetryEvent,
        Optional<Component> name) {}
