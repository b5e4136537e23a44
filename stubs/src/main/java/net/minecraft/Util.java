// Stand-in for Minecraft 1.21.1's net.minecraft.Util: only what the mod calls.
package net.minecraft;

import java.io.File;

public final class Util {
    private Util() {}

    /**
     * Always UNKNOWN here; Minecraft detects the running system.
     */
    public static OS getPlatform() { return OS.UNKNOWN; }

    /** Opening files in the desktop's file manager does nothing here. */
    public enum OS {
        WINDOWS, UNKNOWN;

        public void openFile(File file) { }
    }
}
