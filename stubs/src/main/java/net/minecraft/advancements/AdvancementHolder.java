// Stand-in for Minecraft's AdvancementHolder: equal by id, as in the game.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
    @Override public boolean equals(Object other) { return other instanceof AdvancementHolder holder && holder.id.equals(id); }

    @Override public int hashCode() { return id.hashCode(); }

    @Override public String toString() { return id.toString(); }
}
