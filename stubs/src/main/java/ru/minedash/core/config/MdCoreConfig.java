// Stand-in for the server core companion mod's config (namespace mdcore, not this project): the switches the settings screen's bridge reads and writes, saved to config/mdcore.properties.
package ru.minedash.core.config;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

public final class MdCoreConfig {
    public static boolean disableNether = false;
    public static boolean disableEnd = false;
    public static boolean kineticSleepEnabled = false;
    public static boolean contraptionFastPhysicsEnabled = false;
    public static boolean activeFactoryOptimizationEnabled = true;
    public static boolean explosionOptimizationEnabled = true;
    public static boolean sableOptimizationEnabled = false;

    private MdCoreConfig() {}

    /** Writes every switch as name=value. */
    public static void save() {
        Properties p = new Properties();
        try {
            for (Field f : MdCoreConfig.class.getFields()) p.setProperty(f.getName(), String.valueOf(f.getBoolean(null)));
            Path file = Files.createDirectories(FMLPaths.CONFIGDIR.get()).resolve("mdcore.properties");
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, "MineDash Core");
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
