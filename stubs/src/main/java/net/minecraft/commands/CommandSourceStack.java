// Stand-in for Minecraft 1.21.1's net.minecraft.commands.CommandSourceStack: who runs a command, with what permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, permissionLevel, server, entity, true);
    }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    /** The name chat shows for the source: the entity's, or Server for the console. */
    public String getTextName() { return entity == null ? "Server" : entity.getName().getString(); }

    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    /** Reaches the caller; with {@code allowLogging} the server console logs it too. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (silent) return;
        Component text = message.get();
        source.sendSystemMessage(text);
        // Unlike the game's, other online operators are not told of the command here.
        if (allowLogging && source != server && server != null) server.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        if (!silent) source.sendSystemMessage(message);
    }
}
