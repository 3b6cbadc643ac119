/*
 * After a successful game mode change, immediately flushes the player's advancement tracker. The
 * show-all check at the head of flushDirty therefore reacts to the new mode right away.
 */
package mireza.advancements.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class GameModeVisibilityMixin {
    @Shadow
    @Final
    protected ServerPlayer player;

    @Inject(method = "changeGameModeForPlayer", at = @At("RETURN"))
    private void mireza$refreshVisibility(GameType gameType, CallbackInfoReturnable<Boolean> callback) {
        // The flush runs only when changeGameModeForPlayer returned true and the player has a
        // network connection to send packets on.
        if (callback.getReturnValueZ() && player.connection != null) {
            player.getAdvancements().flushDirty(player, false);
        }
    }
}
