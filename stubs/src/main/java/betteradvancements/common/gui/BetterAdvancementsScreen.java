// Stand-in for Better Advancements' screen: a tab per root around the area, the selected tab's contents.
package betteradvancements.common.gui;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

public class BetterAdvancementsScreen extends Screen {
    /**
     * Nothing here changes tabPage, so it stays 0 and clicks reach only the first page of tabs,
     * where Better Advancements has buttons to turn pages.
     */
    private static int tabPage;
    private Map<AdvancementHolder, BetterAdvancementTab> tabs = new LinkedHashMap<>();
    private ClientAdvancements clientAdvancements;
    private int internalWidth, internalHeight;

    public BetterAdvancementsScreen(ClientAdvancements clientAdvancements) {
        super(Component.literal("Better Advancements"));
        this.clientAdvancements = clientAdvancements;
    }

    private int areaX() { return 30 + (width - internalWidth) / 2; }

    private int areaY() { return 40 + (height - internalHeight) / 2; }

    private int areaWidth() { return internalWidth - 60; }

    private int areaHeight() { return internalHeight - 80; }

    @Override
    protected void init() {
        internalWidth = width;
        internalHeight = height;
        int maxTabs = BetterAdvancementTabType.getMaxTabs(areaWidth(), areaHeight());
        Map<BetterAdvancementTabType, Integer> used = new EnumMap<>(BetterAdvancementTabType.class);
        tabs.clear();
        for (AdvancementNode root : clientAdvancements.tree().roots()) {
            if (tabs.size() % maxTabs == 0) used.clear();
            BetterAdvancementTabType type = BetterAdvancementTabType.getTabType(areaWidth(), areaHeight(), tabs.size());
            tabs.put(root.holder(), new BetterAdvancementTab(type, used.merge(type, 1, Integer::sum) - 1, root));
        }
        if (!tabs.containsKey(clientAdvancements.selectedTab()) && !tabs.isEmpty())
            clientAdvancements.setSelectedTab(tabs.keySet().iterator().next(), true);
    }

    /** A left click on a tab of the current page selects it. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int maxTabs = BetterAdvancementTabType.getMaxTabs(areaWidth(), areaHeight());
        if (event.button() == 0)
            for (BetterAdvancementTab tab : tabs.values().stream().skip((long) tabPage * maxTabs).limit(maxTabs).toList())
                if (tab.isMouseOver(areaX(), areaY(), areaWidth(), areaHeight(), event.x(), event.y())) {
                    clientAdvancements.setSelectedTab(tab.getRootNode().holder(), true);
                    return true;
                }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (BetterAdvancementTab tab : tabs.values()) {
            int[] corner = tab.corner(areaX(), areaY(), areaWidth(), areaHeight());
            graphics.text(font, "tab " + tab.getType() + " at " + corner[0] + "," + corner[1] + " " + tab.getRootNode().holder().id()
                    + (tab.getRootNode().holder().equals(clientAdvancements.selectedTab()) ? " (selected)" : ""), corner[0], corner[1], -1);
        }
        BetterAdvancementTab selected = tabs.get(clientAdvancements.selectedTab());
        if (selected != null) selected.drawContents(graphics, font);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
