// Stand-in for Minecraft 1.21.1's net.minecraft.core.UUIDUtil: the id an offline-mode server gives a player name.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
