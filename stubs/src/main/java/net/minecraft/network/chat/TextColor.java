// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.TextColor: an RGB value.
package net.minecraft.network.chat;

public record TextColor(int getValue) { }
