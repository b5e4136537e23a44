/*
 * Keeps a name-sorted list of the .png files in the pelviria-skins folder under the game
 * directory, plus the texture of the chosen one. init creates the folder if needed and scans it;
 * scanSkins rebuilds the list. setSelectedIndex loads the chosen file through SkinTextureManager,
 * whose cache returns the same texture for the same path.
 */
package com.pelviria;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Manages the list of local skin PNG files from the pelviria-skins folder.
 */
public final class SkinState {
    /**
     * Resolved when the class loads, so Minecraft.getInstance() must already be available then.
     */
    private static final File SKIN_DIR = new File(Minecraft.getInstance().gameDirectory, "pelviria-skins");
    private static final List<File> SKINS = new ArrayList<>();
    /**
     * -1 means no skin chosen.
     */
    private static int selectedIndex = -1;
    private static ResourceLocation currentTexture = null;

    private SkinState() {
    }

    public static void init() {
        if (!SKIN_DIR.exists()) SKIN_DIR.mkdirs();
        scanSkins();
    }

    public static void scanSkins() {
        SKINS.clear();
        // The suffix test is case-sensitive; a null result, as for a missing or unreadable folder,
        // leaves the list empty.
        File[] files = SKIN_DIR.listFiles((dir, name) -> name.endsWith(".png"));
        if (files != null) {
            for (File f : files) SKINS.add(f);
        }
        // Case-insensitive name order keeps indexes matching the listed order.
        SKINS.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }

    public static List<File> getSkins() {
        // Returns the live list, which scanSkins clears and refills.
        return SKINS;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
        // An out-of-range index is still stored but leaves currentTexture unchanged.
        if (index >= 0 && index < SKINS.size()) {
            currentTexture = SkinTextureManager.loadTexture(SKINS.get(index));
        }
    }

    public static ResourceLocation getCurrentTexture() {
        return currentTexture;
    }

    public static File getSkinDir() {
        return SKIN_DIR;
    }

    public static int getSkinCount() {
        return SKINS.size();
    }

    public static String getSkinName(int index) {
        if (index >= 0 && index < SKINS.size()) {
            String name = SKINS.get(index).getName();
            // Drops the last four characters, safe because only names ending in ".png" are listed.
            return name.substring(0, name.length() - 4); // remove .png
        }
        return "";
    }
}
