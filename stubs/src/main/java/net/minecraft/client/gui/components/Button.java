// Stand-in for Minecraft's Button: a label, bounds, and what a press does.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    public final int x, y, width, height;
    private Component message;
    private final OnPress onPress;

    public interface OnPress { void onPress(Button button); }

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    /** Presses the button when it is active and the point is on it. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!active || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        onPress.onPress(this);
        return true;
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * Bounds default to zero here, unlike the real builder's 150 by 20 size, so a button built
         * without bounds() can never be clicked.
         */
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(message, onPress, x, y, width, height); }
    }
}
