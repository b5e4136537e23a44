// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundLoginPacket: only the mixin's argument type.
package net.minecraft.network.protocol.game;

public record ClientboundLoginPacket(int playerId) { }
