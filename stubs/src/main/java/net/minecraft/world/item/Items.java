// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class Items {
    public static final Item AIR = new Item(Component.literal("Air"));
}
