// Stand-in for Minecraft 1.21.1's net.minecraft.server.packs.repository.PackRepository: the packs in the pack folder and the selection.
package net.minecraft.server.packs.repository;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class PackRepository {
    private final Path directory;
    private final List<Pack> available = new ArrayList<>();
    private List<String> selected = new ArrayList<>(List.of("vanilla"));

    public PackRepository(Path directory) {
        this.directory = directory;
    }

    public void reload() {
        available.clear();
        available.add(new Pack("vanilla", Component.literal("Default"), true, true));
        File[] files = directory.toFile().listFiles();
        // Every folder entry becomes a pack here, valid or not; the game lists only entries it can
        // read as packs.
        if (files != null) for (File f : files) available.add(new Pack("file/" + f.getName(), Component.literal(f.getName()), false, false));
        selected.removeIf(id -> available.stream().noneMatch(p -> p.getId().equals(id)));
    }

    public Collection<Pack> getAvailablePacks() { return available; }

    public Collection<String> getSelectedIds() { return selected; }

    public void setSelected(Collection<String> ids) { selected = new ArrayList<>(ids); }
}
