// Stand-in for Minecraft 1.21.1's net.minecraft.client.CloudStatus.
package net.minecraft.client;

import net.minecraft.util.OptionEnum;

public enum CloudStatus implements OptionEnum { OFF, FAST, FANCY }
