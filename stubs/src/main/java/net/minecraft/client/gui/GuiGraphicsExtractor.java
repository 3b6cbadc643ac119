// Stand-in for Minecraft's GuiGraphicsExtractor: records the text and item icons a screen draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();

    /**
     * Records nothing, so a filled rectangle leaves no trace in lines.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) { }

    public void text(Font font, String text, int x, int y, int color) { lines.add(text); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color); }

    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }

    public void item(ItemStack stack, int x, int y) { lines.add("<" + stack.getHoverName().getString() + ">"); }
}
