// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.contents.TranslatableContents: a key and its arguments.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    /**
     * Holds no fallback, unlike Minecraft's TranslatableContents.
     */
    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }
}
