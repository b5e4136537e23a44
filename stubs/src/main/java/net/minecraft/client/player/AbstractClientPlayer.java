// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.AbstractClientPlayer: a player as a client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(profile);
        setLevel(level);
    }
}
