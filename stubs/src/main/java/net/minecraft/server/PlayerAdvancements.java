// Stand-in for Minecraft's PlayerAdvancements: a player's progress, what the client sees, and the packets that tell it.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.advancements.AdvancementVisibilityEvaluator;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private ServerPlayer player;
    private AdvancementTree tree;
    private final Set<AdvancementNode> rootsToUpdate = new LinkedHashSet<>();
    private final Set<AdvancementHolder> visible = new LinkedHashSet<>();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
    private final Set<AdvancementHolder> progressChanged = new LinkedHashSet<>();
    private boolean isFirstPacket = true;

    /**
     * Progress lives only in memory: unlike the real class, nothing is read from or saved to a
     * file, and no criterion listeners are registered, so progress changes only through award().
     */
    public PlayerAdvancements(ServerPlayer player, AdvancementTree tree) {
        this.player = player;
        reload(tree);
    }

    /** Takes the tree of a data-pack reload; advancements that stay keep their progress. */
    public void reload(AdvancementTree tree) {
        Map<Identifier, AdvancementProgress> old = new HashMap<>();
        progress.forEach((holder, value) -> old.put(holder.id(), value));
        this.tree = tree;
        progress.clear();
        visible.clear();
        progressChanged.clear();
        for (AdvancementNode node : tree.nodes()) {
            AdvancementProgress value = old.getOrDefault(node.holder().id(), new AdvancementProgress());
            value.update(node.advancement().requirements());
            progress.put(node.holder(), value);
        }
        rootsToUpdate.clear();
        rootsToUpdate.addAll(tree.roots());
        isFirstPacket = true;
    }

    /**
     * Completing an advancement here grants no rewards and announces nothing in chat, unlike the
     * real award.
     */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress value = progress.get(holder);
        if (value == null || !value.grantProgress(criterion)) return false;
        progressChanged.add(holder);
        if (value.isDone()) rootsToUpdate.add(tree.get(holder.id()).root());
        return true;
    }

    public void flushDirty(ServerPlayer player, boolean showAdvancements) {
        if (isFirstPacket || !rootsToUpdate.isEmpty() || !progressChanged.isEmpty()) {
            Set<AdvancementHolder> added = new LinkedHashSet<>();
            Set<Identifier> removed = new LinkedHashSet<>();
            Map<Identifier, AdvancementProgress> changed = new LinkedHashMap<>();
            for (AdvancementNode root : rootsToUpdate) updateTreeVisibility(root, added, removed);
            rootsToUpdate.clear();
            for (AdvancementHolder holder : progressChanged)
                if (visible.contains(holder)) changed.put(holder.id(), progress.get(holder).copy());
            progressChanged.clear();
            if (!added.isEmpty() || !removed.isEmpty() || !changed.isEmpty()) {
                List<ClientboundUpdateAdvancementsPacket.PositionedAdvancement> list = added.stream()
                        .map(holder -> new ClientboundUpdateAdvancementsPacket.PositionedAdvancement(holder, 0, 0)).toList();
                player.connection.send(new ClientboundUpdateAdvancementsPacket(isFirstPacket, list, removed, changed, showAdvancements));
            }
        }
        isFirstPacket = false;
    }

    private void updateTreeVisibility(AdvancementNode root, Set<AdvancementHolder> added, Set<Identifier> removed) {
        AdvancementVisibilityEvaluator.evaluateVisibility(root, node -> progress.get(node.holder()).isDone(), (node, shown) -> {
            if (shown && visible.add(node.holder())) {
                added.add(node.holder());
                progressChanged.add(node.holder());
            } else if (!shown && visible.remove(node.holder())) {
                removed.add(node.holder().id());
            }
        });
    }
}
