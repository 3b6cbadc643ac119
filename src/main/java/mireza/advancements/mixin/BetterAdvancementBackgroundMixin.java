/*
 * Rewrites the background texture identifier that a separately loaded advancements tab reads while
 * drawing its contents. Full texture file paths are shortened to bare identifiers, and anything
 * else is left as it is. Because of @Pseudo, the mixin is applied only when the target class is
 * present.
 */
package mireza.advancements.mixin;

import java.util.Optional;

import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "betteradvancements.common.gui.BetterAdvancementTab", remap = false)
public abstract class BetterAdvancementBackgroundMixin {
    @Redirect(method = "drawContents",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/advancements/DisplayInfo;background()Ljava/util/Optional;"))
    private Optional<ClientAsset.ResourceTexture> mireza$legacyBackground(DisplayInfo display) {
        // An empty Optional stays empty, so advancements without a background are unaffected.
        return display.background().map(texture -> {
            Identifier background = texture.id();
            // For example, "textures/gui/bg.png" becomes "gui/bg": 9 is the length of "textures/"
            // and 4 is the length of ".png". A path that fails either check is returned unchanged.
            String path = background.getPath();
            // Strip the "textures/" prefix and ".png" suffix from full texture paths
            return path.startsWith("textures/") && path.endsWith(".png")
                    ? new ClientAsset.ResourceTexture(Identifier.fromNamespaceAndPath(
                    background.getNamespace(), path.substring(9, path.length() - 4)))
                    : texture;
        });
    }
}
