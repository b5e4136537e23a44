// Stand-in for Minecraft 1.21.1's net.minecraft.client.player.LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.connection = connection;
    }

    /** The operator level the server last told this client; none until it does. */
    private int permissionLevel;

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    /**
     * Always false here; the game's reads the player's game mode.
     */
    public boolean isCreative() { return false; }
}
