// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSequence: styled text to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }
}
