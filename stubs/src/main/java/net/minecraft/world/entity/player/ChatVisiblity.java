// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.ChatVisiblity.
package net.minecraft.world.entity.player;

import net.minecraft.util.OptionEnum;

public enum ChatVisiblity implements OptionEnum { FULL, SYSTEM, HIDDEN }
