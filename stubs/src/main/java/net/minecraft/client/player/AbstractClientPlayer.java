// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.AbstractClientPlayer: a player as a client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    /** The skin the server's profile gave; Steve's until a test or the host sets another. */
    public PlayerSkin skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(profile);
        setLevel(level);
    }

    public PlayerSkin getSkin() { return skin; }
}
