// Stand-in for Minecraft 1.21.1's net.minecraft.server.players.PlayerList: who is online, and the operators.
package net.minecraft.server.players;

import java.net.SocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final int maxPlayers;

    public PlayerList(MinecraftServer server) {
        this(server, Integer.getInteger("max.players", 20));
    }

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
    }

    /** Asked before a player joins: null lets the player in, otherwise the reason for refusing; here only a full server refuses. */
    public Component canPlayerLogin(SocketAddress address, GameProfile profile) {
        // Bans, the whitelist and duplicate logins are not checked here, unlike the game.
        return players.size() >= maxPlayers ? Component.translatable("multiplayer.disconnect.server_full") : null;
    }

    /** The player joins: remembered in the profile cache, listed, sent the login packet, shown to every client and shown them all, then the login event fires. */
    public void placeNewPlayer(ServerPlayer player) {
        server.getProfileCache().add(player.getGameProfile());
        players.add(player);
        player.connection.sendLogin();
        sendPlayerPermissionLevel(player);
        for (ServerPlayer p : players) {
            p.connection.addPlayer(player);
            if (p != player) player.connection.addPlayer(p);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The player leaves: gone from every client's tab list and level, then the logout event fires. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        for (ServerPlayer p : players) p.connection.removePlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Respawned at once, as with immediate respawn: the same player lives on, and the respawn event fires. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        // The game returns a new ServerPlayer here; this stub returns the argument.
        return player;
    }

    /** A system line to every player, logged on the console. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** The operator's client is told its new level if the player is online. */
    public void op(GameProfile profile) {
        // Kept in memory only; the game also writes the ops file.
        ops.add(profile.getId());
        ServerPlayer player = getPlayer(profile.getId());
        if (player != null) sendPlayerPermissionLevel(player);
    }

    /** The entity event 24 + level tells the client its permission level. */
    public void sendPlayerPermissionLevel(ServerPlayer player) {
        player.connection.sendEntityEvent(player, (byte) (24 + server.getProfilePermissions(player.getGameProfile())));
    }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }
}
