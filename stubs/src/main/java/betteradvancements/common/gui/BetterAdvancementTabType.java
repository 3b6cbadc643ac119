// Stand-in for Better Advancements' BetterAdvancementTabType: which side of the area a tab sits on.
package betteradvancements.common.gui;

import java.util.Arrays;

public enum BetterAdvancementTabType {
    ABOVE, BELOW, LEFT, RIGHT;

    public static boolean onlyUseAbove;

    /** A side holds its length / 32 tabs. */
    int capacity(int width, int height) { return (this == LEFT || this == RIGHT ? height : width) / 32; }

    public static int getMaxTabs(int width, int height) {
        return onlyUseAbove ? ABOVE.capacity(width, height) : Arrays.stream(values()).mapToInt(type -> type.capacity(width, height)).sum();
    }

    /** Fills ABOVE, then BELOW, LEFT and RIGHT; the next page starts again. */
    public static BetterAdvancementTabType getTabType(int width, int height, int index) {
        if (onlyUseAbove) return ABOVE;
        int remaining = index % getMaxTabs(width, height);
        for (BetterAdvancementTabType type : values()) {
            if (remaining < type.capacity(width, height)) return type;
            remaining -= type.capacity(width, height);
        }
        return ABOVE;
    }
}
