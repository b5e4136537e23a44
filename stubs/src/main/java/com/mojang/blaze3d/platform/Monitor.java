// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.Monitor: its current mode and the modes it offers.
package com.mojang.blaze3d.platform;

import java.util.List;

public record Monitor(VideoMode getCurrentMode, List<VideoMode> modes) {
    public int getModeCount() { return modes.size(); }

    public VideoMode getMode(int index) { return modes.get(index); }
}
