// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Window: an 854x480 window on one 60 Hz monitor.
package com.mojang.blaze3d.platform;

import java.util.List;
import java.util.Optional;

public final class Window {
    private final int width = 854;
    private final int height = 480;
    private final Monitor monitor = new Monitor(new VideoMode(1920, 1080, 60), List.of(new VideoMode(1920, 1080, 60)));
    private double guiScale = 2;
    private boolean fullscreen;
    private Optional<VideoMode> preferredFullscreenVideoMode = Optional.empty();

    public double getGuiScale() { return guiScale; }

    public void setGuiScale(double guiScale) { this.guiScale = guiScale; }

    /** The largest scale up to the asked one (0: any) that still leaves at least 320x240 GUI units. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        // forceUnicode is ignored here; the game turns an odd result into an even scale when it is
        // set.
        int i = 1;
        while (i != guiScale && i < width && i < height && width / (i + 1) >= 320 && height / (i + 1) >= 240) i++;
        return i;
    }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public Monitor findBestMonitor() { return monitor; }

    public boolean isFullscreen() { return fullscreen; }

    public void toggleFullScreen() { fullscreen = !fullscreen; }

    public Optional<VideoMode> getPreferredFullscreenVideoMode() { return preferredFullscreenVideoMode; }

    public void setPreferredFullscreenVideoMode(Optional<VideoMode> mode) { preferredFullscreenVideoMode = mode; }

    /**
     * Empty here; the game applies the preferred mode to the window.
     */
    public void changeFullscreenVideoMode() { }
}
