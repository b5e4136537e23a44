// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ServerList: the multiplayer server list; no servers.dat is kept here.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final List<ServerData> serverList = new ArrayList<>();

    public ServerList(Minecraft minecraft) { }

    /** Reads the saved list; nothing is saved here, so it is empty. */
    public void load() {
        serverList.clear();
    }

    /**
     * Writes nothing, unlike the game's, which saves servers.dat.
     */
    public void save() { }

    public ServerData get(int index) { return serverList.get(index); }

    public int size() { return serverList.size(); }
}
