// Stand-in for Minecraft's ClientAsset: a texture named by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    record ResourceTexture(Identifier id) implements ClientAsset {}
}
