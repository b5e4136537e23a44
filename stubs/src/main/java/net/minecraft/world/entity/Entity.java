// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public abstract class Entity implements CommandSource {
    protected UUID uuid;

    protected Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    public String getStringUUID() { return uuid.toString(); }

    public abstract Component getName();

    public MinecraftServer getServer() { return null; }

    @Override
    public void sendSystemMessage(Component message) {}
}
