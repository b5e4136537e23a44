// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.DisconnectionDetails: why the connection ended.
package net.minecraft.network.chat;

public record DisconnectionDetails(Component reason) { }
