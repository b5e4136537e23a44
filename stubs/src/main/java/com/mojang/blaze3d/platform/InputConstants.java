// Stand-in for Minecraft 1.21.1's com.mojang.blaze3d.platform.InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static boolean isRawMouseInputSupported() { return false; }

    /**
     * The scan code is ignored; the game looks a key up by scan code when the key code is -1.
     */
    public static Key getKey(int keyCode, int scanCode) {
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard."), MOUSE("key.mouse.");

        /** The keys the game names by a word, by their GLFW codes. */
        private static final Map<Integer, String> NAMED = Map.ofEntries(
                Map.entry(32, "space"), Map.entry(47, "slash"), Map.entry(256, "escape"), Map.entry(257, "enter"),
                Map.entry(258, "tab"), Map.entry(259, "backspace"), Map.entry(262, "right"), Map.entry(263, "left"),
                Map.entry(264, "down"), Map.entry(265, "up"), Map.entry(340, "left.shift"), Map.entry(341, "left.control"),
                Map.entry(342, "left.alt"), Map.entry(344, "right.shift"), Map.entry(345, "right.control"), Map.entry(346, "right.alt"));

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + name(this, v)));
        }

        private static String name(Type type, int v) {
            if (v < 0) return "unknown";
            // Buttons 0 to 2 become "1" to "3" here, where the game names them left, right and
            // middle.
            if (type == MOUSE) return String.valueOf(v + 1);
            if (v >= 290 && v <= 314) return "f" + (v - 289);
            String named = NAMED.get(v);
            if (named != null) return named;
            return v < 128 && Character.isLetterOrDigit(v) ? String.valueOf((char) Character.toLowerCase(v)) : String.valueOf(v);
        }
    }

    /** One instance per type and code, so keys compare by identity. */
    public static final class Key {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String getName() { return name; }

        public Component getDisplayName() { return Component.translatable(name); }
    }
}
