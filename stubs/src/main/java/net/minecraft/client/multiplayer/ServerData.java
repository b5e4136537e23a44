// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ServerData: only what the mod calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String name;
    public String ip;

    /**
     * The type is ignored here; the game's keeps it.
     */
    public ServerData(String name, String ip, Type type) {
        this.name = name;
        this.ip = ip;
    }

    public enum Type { OTHER }
}
