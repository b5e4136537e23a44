// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Window: a fixed 854x480 window at GUI scale 2.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width = 854;
    private final int height = 480;
    private final double guiScale = 2;

    public double getGuiScale() { return guiScale; }

    /** The largest scale up to the asked one that still leaves at least 320x240 GUI units. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int i = 1;
        while (i != guiScale && i < width && i < height && width / (i + 1) >= 320 && height / (i + 1) >= 240) i++;
        return i;
    }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
