package com.pelviria;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Шейдерпаки из папки shaderpacks игры. Выбор пака и переключатель хранятся там, где их читает
 * загрузчик шейдеров: config/iris.properties (ключи shaderPack и enableShaders), так что
 * изменения доходят до шейдерного мода. Без этого файла шейдеры выключены и пак не выбран.
 */
public final class ShaderPacks {

    private ShaderPacks() {}

    private static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("iris.properties");
    }

    /** Keys this class does not know are kept as they are, since the shader mod writes them too. */
    private static Properties read() {
        Properties p = new Properties();
        Path file = configFile();
        // A missing file leaves p empty: shaders off and no pack selected.
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (Exception e) {
                System.err.println("[pelviria] Failed to read iris.properties: " + e.getMessage());
            }
        }
        return p;
    }

    private static void write(Properties p) {
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                // store rewrites the whole file, adding a timestamp comment line. Comments already
                // in the file and the order of keys are not kept.
                p.store(w, null);
            }
        } catch (Exception e) {
            System.err.println("[pelviria] Failed to save iris.properties: " + e.getMessage());
        }
    }

    public static boolean enabled() {
        // Any value other than "true", in any case, counts as off.
        return Boolean.parseBoolean(read().getProperty("enableShaders", "false"));
    }

    public static void setEnabled(boolean enabled) {
        // Read, change one key, write: the other keys in the file survive.
        Properties p = read();
        p.setProperty("enableShaders", Boolean.toString(enabled));
        write(p);
    }

    /** Имя файла выбранного пака, или null — «Без шейдеров». */
    public static String current() {
        // select(null) writes an empty value, which reads back as null here.
        String pack = read().getProperty("shaderPack", "");
        return pack.isEmpty() ? null : pack;
    }

    public static void select(String filename) {
        Properties p = read();
        p.setProperty("shaderPack", filename == null ? "" : filename);
        write(p);
    }

    /** Папки и .zip в shaderpacks, по имени. */
    public static List<String> list() {
        List<String> out = new ArrayList<>();
        Path dir = FMLPaths.GAMEDIR.get().resolve("shaderpacks");
        // No shaderpacks folder gives an empty list.
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> s = Files.list(dir)) {
            // Folders and .zip files with any case of extension; other files are left out. Sorted
            // ignoring case.
            s.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                    .map(p -> p.getFileName().toString()).sorted(String.CASE_INSENSITIVE_ORDER).forEach(out::add);
        } catch (Exception e) {
            System.err.println("[pelviria] Failed to list shaderpacks: " + e.getMessage());
        }
        return out;
    }
}
