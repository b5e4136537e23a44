// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ComponentContents: what a component holds.
package net.minecraft.network.chat;

public interface ComponentContents {
}
