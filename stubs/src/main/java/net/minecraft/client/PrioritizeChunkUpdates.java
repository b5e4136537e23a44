// Stand-in for Minecraft 1.21.1's net.minecraft.client.PrioritizeChunkUpdates.
package net.minecraft.client;

import net.minecraft.util.OptionEnum;

public enum PrioritizeChunkUpdates implements OptionEnum { NONE, PLAYER_AFFECTED, NEARBY }
