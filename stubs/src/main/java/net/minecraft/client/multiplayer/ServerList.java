// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.ServerList: only the mixin target.
package net.minecraft.client.multiplayer;

public class ServerList {
}
