// Stand-in for Minecraft's ClientAdvancements: the tree and progress the server sent, and the selected tab.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;

public class ClientAdvancements {
    private final AdvancementTree tree = new AdvancementTree();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private AdvancementHolder selectedTab;

    public AdvancementTree tree() { return tree; }

    public Map<AdvancementHolder, AdvancementProgress> progress() { return progress; }

    public AdvancementHolder selectedTab() { return selectedTab; }

    /**
     * tellServer is ignored; the real client then sends the server an opened-tab packet.
     */
    public void setSelectedTab(AdvancementHolder tab, boolean tellServer) { selectedTab = tab; }

    /**
     * The packet's showAdvancements flag is ignored, so no toasts appear.
     */
    public void update(ClientboundUpdateAdvancementsPacket packet) {
        if (packet.reset()) {
            tree.clear();
            progress.clear();
        }
        tree.remove(packet.removed());
        tree.addAll(packet.added().stream().map(ClientboundUpdateAdvancementsPacket.PositionedAdvancement::advancement).toList());
        packet.progress().forEach((id, value) -> {
            AdvancementNode node = tree.get(id);
            if (node != null) progress.put(node.holder(), value);
        });
    }
}
