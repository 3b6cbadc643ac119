// Stand-in for Minecraft's AdvancementTree: nodes by id, children under their parents.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Adding, removing and clearing notify no listener here, unlike Minecraft's tree, which reports
 * each change to its Listener.
 */
public final class AdvancementTree {
    private final Map<Identifier, AdvancementNode> nodes = new LinkedHashMap<>();
    private final Set<AdvancementNode> roots = new LinkedHashSet<>();

    /** Adds parents before children, whatever order the holders come in; orphans are left out. */
    public void addAll(Collection<AdvancementHolder> holders) {
        List<AdvancementHolder> pending = new ArrayList<>(holders);
        while (pending.removeIf(this::tryInsert)) { }
    }

    private boolean tryInsert(AdvancementHolder holder) {
        AdvancementNode parent = holder.value().parent().map(nodes::get).orElse(null);
        if (holder.value().parent().isPresent() && parent == null) return false;
        AdvancementNode node = new AdvancementNode(holder, parent);
        if (parent == null) roots.add(node);
        else parent.children().add(node);
        nodes.put(holder.id(), node);
        return true;
    }

    public void remove(Set<Identifier> ids) {
        for (Identifier id : ids) {
            AdvancementNode node = nodes.get(id);
            // An unknown id is skipped silently; Minecraft logs a warning.
            if (node == null) continue;
            remove(node.children().stream().map(child -> child.holder().id()).collect(java.util.stream.Collectors.toSet()));
            if (node.parent() == null) roots.remove(node);
            else node.parent().children().remove(node);
            nodes.remove(id);
        }
    }

    public void clear() {
        nodes.clear();
        roots.clear();
    }

    public AdvancementNode get(Identifier id) { return nodes.get(id); }

    public Collection<AdvancementNode> nodes() { return nodes.values(); }

    public Set<AdvancementNode> roots() { return roots; }
}
