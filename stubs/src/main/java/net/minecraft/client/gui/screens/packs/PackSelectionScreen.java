// Stand-in for Minecraft 1.21.1's net.minecraft.client.gui.screens.packs.PackSelectionScreen: only what the mod calls.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
    }
}
