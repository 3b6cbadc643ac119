// Stand-in for Minecraft's Screen: init with AFTER_INIT, widgets, drawing, clicks, wheel, ticks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final List<Button> renderables = new ArrayList<>();
    public int width, height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
        ScreenEvents.AFTER_INIT.listeners.forEach(listener -> listener.afterInit(minecraft, this, width, height));
    }

    protected void init() { }

    protected <T extends Button> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void tick() { }

    /** Draws each widget as its label in brackets. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button button : renderables)
            graphics.text(font, "[" + button.getMessage().getString() + "]" + (button.active ? "" : " (inactive)"), button.x, button.y, -1);
    }

    /**
     * The doubleClick flag is ignored and never reaches the widgets, unlike the real screen, which
     * passes it on.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) return false;
        for (Button button : List.copyOf(renderables))
            if (button.mouseClicked(event.x(), event.y())) return true;
        return false;
    }

    public boolean mouseScrolled(double x, double y, double dx, double dy) { return false; }

    public boolean isPauseScreen() { return true; }

    public void onClose() { minecraft.setScreen(null); }
}
