// Stand-in for Minecraft 1.21.1's net.minecraft.client.AttackIndicatorStatus.
package net.minecraft.client;

import net.minecraft.util.OptionEnum;

public enum AttackIndicatorStatus implements OptionEnum { OFF, CROSSHAIR, HOTBAR }
