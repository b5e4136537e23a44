// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component: only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    /** The plain text with every sibling appended, formatting codes kept as written. */
    String getString();

    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    default MutableComponent plainCopy() { return new MutableComponent(getContents()); }

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** No language files are loaded here, so a translatable text shows its key. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
