// Stand-in for Minecraft 1.21.1's net.minecraft.server.MinecraftServer: players, profiles, commands and the lifecycle events.
package net.minecraft.server;

import java.io.IOException;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerConnectionListener;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final ServerConnectionListener connection = new ServerConnectionListener(this);

    /** Starting, the commands registered, started: from here on it is the current server. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() throws IOException {
        connection.stop();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    public Commands getCommands() { return commands; }

    public ServerConnectionListener getConnection() { return connection; }

    /** The console: operator level 4. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, this, null, false);
    }

    public int getProfilePermissions(com.mojang.authlib.GameProfile profile) {
        // Every operator gets level 4 here; Minecraft gives an operator the level stored in its
        // ops entry.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** There is one thread here, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public String[] getPlayerNames() {
        return playerList.getPlayers().stream().map(p -> p.getGameProfile().getName()).toArray(String[]::new);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output with a prefix; Minecraft's server writes the message to its
        // log.
        System.out.println("[Server] " + message.getString());
    }
}
