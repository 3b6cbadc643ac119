// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final Component name;

    /**
     * Unlike Minecraft, the name is passed in directly.
     */
    public MobEffect(Component name) { this.name = name; }

    public Component getDisplayName() { return name; }
}
