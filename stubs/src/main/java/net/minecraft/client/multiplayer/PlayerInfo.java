// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.PlayerInfo: a tab-list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;

/**
 * getGameMode is always SURVIVAL and getSkin always Steve's wide skin here, unlike Minecraft,
 * which gives what the server sent.
 */
public class PlayerInfo {
    private final GameProfile profile;
    private final int latency;

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    public GameType getGameMode() { return GameType.SURVIVAL; }

    public PlayerSkin getSkin() {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);
    }
}
