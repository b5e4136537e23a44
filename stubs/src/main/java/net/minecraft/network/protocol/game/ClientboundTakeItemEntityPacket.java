// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket.
package net.minecraft.network.protocol.game;

public record ClientboundTakeItemEntityPacket(int getItemId, int getPlayerId, int getAmount) { }
