// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile) {
        super(profile);
    }
}
