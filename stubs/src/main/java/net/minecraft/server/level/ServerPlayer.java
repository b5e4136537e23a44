// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer: a player on the server, with its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.server = server;
        // Starts with a connection that goes nowhere; Minecraft's ServerPlayer has no connection
        // until the player list places it.
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Goes to this player's client; the overlay flag puts it above the hotbar. */
    public void sendSystemMessage(Component message, boolean overlay) {
        connection.sendSystemMessage(message, overlay);
    }

    public boolean hasPermissions(int level) {
        return server.getProfilePermissions(getGameProfile()) >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server.getProfilePermissions(getGameProfile()), server, this, false);
    }
}
