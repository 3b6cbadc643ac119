// Stand-in for Minecraft's AdvancementVisibilityEvaluator: shown when done or not hidden, and so is its parent chain.
package net.minecraft.server.advancements;

import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.DisplayInfo;

public final class AdvancementVisibilityEvaluator {
    public interface Output { void accept(AdvancementNode node, boolean visible); }

    public static void evaluateVisibility(AdvancementNode root, Predicate<AdvancementNode> done, Output output) {
        evaluate(root, done, output);
    }

    /**
     * Minecraft also hides non-hidden advancements that lie too far below any done one. This stub
     * shows every one that is done or not hidden, together with its ancestors.
     */
    private static boolean evaluate(AdvancementNode node, Predicate<AdvancementNode> done, Output output) {
        boolean visible = done.test(node) || node.advancement().display().filter(display -> !display.hidden()).isPresent();
        for (AdvancementNode child : node.children()) visible |= evaluate(child, done, output);
        output.accept(node, visible);
        return visible;
    }
}
