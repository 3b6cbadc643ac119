// Stand-in for Minecraft's DisplayInfo: how an advancement shows, and whether it is hidden.
package net.minecraft.advancements;

import java.util.Optional;

import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record DisplayInfo(ItemStack icon, Component title, Component description,
        Optional<ClientAsset.ResourceTexture> background, AdvancementType type, boolean showToast,
        boolean announceToChat, boolean hidden) {}
