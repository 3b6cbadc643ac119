// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public record ItemStack(Item item) {
    /**
     * Only air counts as empty here, while Minecraft also counts zero-size stacks.
     */
    public boolean isEmpty() { return item == Items.AIR; }

    public Component getHoverName() { return item.getName(); }
}
