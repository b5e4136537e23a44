// Stand-in for Minecraft 1.21.1's net.minecraft.client.KeyMapping: only what the mod calls, with click counting.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    /**
     * One mapping per key, the last registered; NeoForge keeps every mapping bound to a key, and
     * click and set reach them all.
     */
    private static final Map<InputConstants.Key, KeyMapping> MAP = new HashMap<>();
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        ALL.put(name, this);
        MAP.put(key, this);
    }

    public static void click(InputConstants.Key key) {
        KeyMapping k = MAP.get(key);
        if (k != null) k.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        KeyMapping k = MAP.get(key);
        if (k != null) k.isDown = down;
    }

    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping k : ALL.values()) MAP.put(k.key, k);
    }

    public static void releaseAll() {
        for (KeyMapping k : ALL.values()) k.isDown = false;
    }

    public boolean isDown() { return isDown; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public InputConstants.Key getKey() { return key; }

    public InputConstants.Key getDefaultKey() { return defaultKey; }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public boolean isDefault() { return key.equals(defaultKey); }

    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }

    public boolean same(KeyMapping other) { return key.equals(other.key); }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }
}
