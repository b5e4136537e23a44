// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.Font: every character is 6 units wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(FormattedText text) { return width(text.getString()); }
}
