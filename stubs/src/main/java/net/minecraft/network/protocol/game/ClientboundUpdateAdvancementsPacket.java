// Stand-in for Minecraft's ClientboundUpdateAdvancementsPacket: advancements added, removed and their progress.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public record ClientboundUpdateAdvancementsPacket(boolean reset, List<PositionedAdvancement> added, Set<Identifier> removed,
        Map<Identifier, AdvancementProgress> progress, boolean showAdvancements) {
    public record PositionedAdvancement(AdvancementHolder advancement, int x, int y) {}
}
