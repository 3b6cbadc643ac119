// Stand-in for Minecraft's AdvancementNode: an advancement in its tree.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdvancementNode {
    private final AdvancementHolder holder;
    private final AdvancementNode parent;
    private final Set<AdvancementNode> children = new LinkedHashSet<>();

    public AdvancementNode(AdvancementHolder holder, AdvancementNode parent) {
        this.holder = holder;
        this.parent = parent;
    }

    public AdvancementHolder holder() { return holder; }

    public Advancement advancement() { return holder.value(); }

    public AdvancementNode parent() { return parent; }

    /**
     * Hands out the live, mutable set; the game offers an Iterable and adds children through
     * addChild.
     */
    public Set<AdvancementNode> children() { return children; }

    public AdvancementNode root() { return parent == null ? this : parent.root(); }
}
