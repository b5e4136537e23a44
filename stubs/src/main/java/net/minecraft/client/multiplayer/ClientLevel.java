// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ClientLevel: the entities the client knows of.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();
    private final ClientPacketListener connection;

    public ClientLevel(ClientPacketListener connection) { this.connection = connection; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(int id) { entities.removeIf(e -> e.getId() == id); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.getUUID().equals(id)) return p;
        return null;
    }

    public List<AbstractClientPlayer> players() {
        return entities.stream().filter(e -> e instanceof AbstractClientPlayer).map(e -> (AbstractClientPlayer) e).toList();
    }

    /** Leaving the world closes the connection to the server, on purpose. */
    public void disconnect() { connection.close(); }

    /** No blocks are loaded, so every chunk is empty. */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(); }
}
