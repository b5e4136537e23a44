// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style: colour, bold, italic and font.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(TextColor getColor, Boolean bold, Boolean italic, ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null, null, null);

    public Style withColor(int rgb) { return new Style(new TextColor(rgb), bold, italic, font); }

    public Style withItalic(Boolean italic) { return new Style(getColor, bold, italic, font); }

    public Style withFont(ResourceLocation font) { return new Style(getColor, bold, italic, font); }

    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.BOLD) return new Style(getColor, true, italic, font);
        // Every format but BOLD becomes a colour; Minecraft's Style handles each format kind.
        return withColor(format.getColor());
    }
}
