// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component: only what the mod calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text with every sibling appended, formatting codes kept as written. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** No language files are loaded here, so a translatable text shows its key. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }
}
