/*
 * Makes a player's server-side advancement tracker show every advancement while
 * CreativeAdvancements.showAll is true for that player. It also rebuilds the client's view
 * whenever that flag changes. At the head of flushDirty, a change against the cached flag queues
 * all roots, clears the visible set and marks all progress as changed, so the rest of flushDirty
 * sends everything again. Visibility evaluation then forces nodes visible, and the outgoing packet
 * has each display's hidden flag cleared.
 */
package mireza.advancements.mixin;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.advancements.AdvancementVisibilityEvaluator;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mireza.advancements.CreativeAdvancements;

@Mixin(PlayerAdvancements.class)
public abstract class CreativeAdvancementsMixin {
    @Shadow
    private ServerPlayer player;

    @Shadow
    private AdvancementTree tree;

    @Shadow
    @Final
    private Set<AdvancementNode> rootsToUpdate;

    @Shadow
    @Final
    private Set<AdvancementHolder> visible;

    @Shadow
    @Final
    private Map<AdvancementHolder, AdvancementProgress> progress;

    @Shadow
    @Final
    private Set<AdvancementHolder> progressChanged;

    @Shadow
    private boolean isFirstPacket;

    /**
     * This is null until the first flushDirty, so the first call always triggers a full refresh
     * but never the reset packet.
     */
    @Unique
    private Boolean mireza$previous;

    @Inject(method = "flushDirty", at = @At("HEAD"))
    private void refreshVisibility(ServerPlayer targetPlayer, boolean force, CallbackInfo callback) {
        boolean show = CreativeAdvancements.showAll(targetPlayer);
        // The refresh happens only on the first call or when the flag has changed. Repeated
        // flushes with the same flag do nothing extra.
        if (mireza$previous == null || mireza$previous != show) {
            if (mireza$previous != null) {
                // Reset the client's advancements before resending the whole tree
                targetPlayer.connection.send(new ClientboundUpdateAdvancementsPacket(
                        true, List.of(), Set.of(), Map.of(), false));
            }
            mireza$previous = show;
            // Queuing every root makes updateTreeVisibility evaluate the whole tree again, not
            // only the roots that changed.
            for (AdvancementNode node : tree.roots()) {
                rootsToUpdate.add(node);
            }
            // With the visible set emptied, every node judged visible counts as newly added and
            // goes into the next packet.
            visible.clear();
            // All known progress is resent so the client's restored advancements show their state.
            progressChanged.addAll(progress.keySet());
            // The packet built later in this flushDirty is sent with its reset flag set.
            isFirstPacket = true;
        }
    }

    @Redirect(method = "updateTreeVisibility",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/advancements/AdvancementVisibilityEvaluator;evaluateVisibility(Lnet/minecraft/advancements/AdvancementNode;Ljava/util/function/Predicate;Lnet/minecraft/server/advancements/AdvancementVisibilityEvaluator$Output;)V"))
    private void showTree(
            AdvancementNode node, Predicate<AdvancementNode> done, AdvancementVisibilityEvaluator.Output output) {
        // This reads the flag for the tracker's own player, not the flushDirty target.
        boolean show = CreativeAdvancements.showAll(player);
        // The node is visible when vanilla says so or when showing all. The toggled node passes
        // through unchanged.
        AdvancementVisibilityEvaluator.evaluateVisibility(
                node, done, (toggled, visible) -> output.accept(toggled, visible || show));
    }

    @ModifyArg(method = "flushDirty",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/protocol/game/ClientboundUpdateAdvancementsPacket;<init>(ZLjava/util/List;Ljava/util/Set;Ljava/util/Map;Z)V"),
            index = 1)
    private List<ClientboundUpdateAdvancementsPacket.PositionedAdvancement> unhideDisplay(
            List<ClientboundUpdateAdvancementsPacket.PositionedAdvancement> advancements) {
        // When not showing all, the list from vanilla is passed through untouched.
        if (!CreativeAdvancements.showAll(player)) return advancements;
        return advancements.stream().map(node -> {
            AdvancementHolder holder = node.advancement();
            Advancement value = holder.value();
            Optional<DisplayInfo> display = value.display()
                    .map(info -> new DisplayInfo(info.icon(), info.title(), info.description(),
                            info.background(), info.type(), info.showToast(), info.announceToChat(), false));
            // The advancement is rebuilt with every field copied except the display. Its id and
            // x/y position are kept, so only the hidden flag differs from what the server stores.
            Advancement advancement = new Advancement(value.parent(), display, value.rewards(), value.criteria(),
                    value.requirements(), value.sendsTelemetryEvent(), value.name());
            return new ClientboundUpdateAdvancementsPacket.PositionedAdvancement(
                    new AdvancementHolder(holder.id(), advancement), node.x(), node.y());
        }).toList();
    }
}
