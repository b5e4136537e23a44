// Stand-in for Minecraft 1.21.1's net.minecraft.client.ParticleStatus.
package net.minecraft.client;

import net.minecraft.util.OptionEnum;

public enum ParticleStatus implements OptionEnum { ALL, DECREASED, MINIMAL }
