// Stand-in for Minecraft 1.21.1's net.minecraft.client.multiplayer.resolver.ServerAddress: host and port.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        // A bad port throws here, unlike Minecraft.
        return colon < 0 ? new ServerAddress(address, 25565)
                : new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
