// Stand-in for Minecraft 1.21.1's net.minecraft.ChatFormatting: only the formats the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
