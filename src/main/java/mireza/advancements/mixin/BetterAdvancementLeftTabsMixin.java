/*
 * Changes how tab indexes are assigned to screen edges in a separately loaded advancements mod, so
 * that tabs fill the left side first. After that come the top, right and bottom sides, and each
 * side holds one tab per 32 pixels of its length. When only-above mode is set, or no side matches,
 * the original method decides.
 */
package mireza.advancements.mixin;

import betteradvancements.common.gui.BetterAdvancementTabType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "betteradvancements.common.gui.BetterAdvancementTabType", remap = false)
public abstract class BetterAdvancementLeftTabsMixin {
    @Inject(method = "getTabType", at = @At("HEAD"), cancellable = true)
    private static void mireza$leftFirst(int width, int height, int index,
                                         CallbackInfoReturnable<BetterAdvancementTabType> callback) {
        if (BetterAdvancementTabType.onlyUseAbove) return;
        // floorMod keeps the index in range even for negative input. For example, index -1 with a
        // maximum of 10 gives 9.
        int remaining = Math.floorMod(index, BetterAdvancementTabType.getMaxTabs(width, height));
        for (BetterAdvancementTabType type : new BetterAdvancementTabType[]{
                BetterAdvancementTabType.LEFT, BetterAdvancementTabType.ABOVE,
                BetterAdvancementTabType.RIGHT, BetterAdvancementTabType.BELOW}) {
            // Left and right sides are measured along the height, and top and bottom sides along
            // the width. For example, with width 256 and height 200, LEFT holds 6 tabs. Index 7
            // then leaves remaining 1, which is less than ABOVE's 8, so it gets ABOVE.
            int capacity = (type == BetterAdvancementTabType.LEFT ||
                    type == BetterAdvancementTabType.RIGHT ? height : width) / 32;
            if (remaining < capacity) {
                callback.setReturnValue(type);
                return;
            }
            remaining -= capacity;
        }
    }
}
