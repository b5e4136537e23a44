// Stand-in for Minecraft 1.21.1's net.minecraft.client.GraphicsStatus.
package net.minecraft.client;

import net.minecraft.util.OptionEnum;

public enum GraphicsStatus implements OptionEnum { FAST, FANCY, FABULOUS }
