// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.VideoMode.
package com.mojang.blaze3d.platform;

public record VideoMode(int getWidth, int getHeight, int getRefreshRate) { }
