// Stand-in for Minecraft 1.21.1's net.minecraft.client.Options: only what the mod calls; save() writes options.txt.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint};
    private final List<OptionInstance<?>> instances = new ArrayList<>();
    private final OptionInstance<Integer> menuBackgroundBlurriness = option("menuBackgroundBlurriness", 5);
    private final File optionsFile;

    Options(File gameDirectory) {
        this.optionsFile = new File(gameDirectory, "options.txt");
    }

    private <T> OptionInstance<T> option(String key, T value) {
        OptionInstance<T> o = new OptionInstance<>(key, value);
        instances.add(o);
        return o;
    }

    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }

    /** Writes every option value and key binding as "name:value" lines. */
    public void save() {
        List<String> lines = new ArrayList<>();
        for (OptionInstance<?> o : instances) lines.add(o.key + ":" + o.get());
        for (KeyMapping k : keyMappings) lines.add("key_" + k.getName() + ":" + k.getKey().getName());
        try {
            Files.createDirectories(optionsFile.toPath().getParent());
            Files.write(optionsFile.toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
