// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this(new PlainTextContents(text));
    }

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    /**
     * Replaces the whole style, where Minecraft's withStyle(Style) lays the new style over the old
     * and keeps fields it leaves unset.
     */
    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) { return withStyle(change.apply(style)); }

    public MutableComponent withStyle(ChatFormatting format) { return withStyle(style.applyFormat(format)); }

    @Override
    public ComponentContents getContents() { return contents; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public Style getStyle() { return style; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents instanceof TranslatableContents t ? t.getKey() : ((PlainTextContents) contents).text());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() { return getString(); }
}
