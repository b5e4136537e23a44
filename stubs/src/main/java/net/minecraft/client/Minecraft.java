// Stand-in for Minecraft 1.21.1's net.minecraft.client.Minecraft: the client's game instance.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.loading.FMLPaths;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final File gameDirectory = FMLPaths.GAMEDIR.get().toFile();
    public LocalPlayer player;

    public static Minecraft getInstance() { return INSTANCE; }
}
