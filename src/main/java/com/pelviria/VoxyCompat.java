/*
 * Reads and changes Voxy's on/off state and render distance, and opens its settings screen,
 * resolving every Voxy and Sodium type by name at run time. Each mutator keeps the same order:
 * write the field on the static live config object, call its save method, then update the running
 * instance or renderer; only when no live config was written does it rewrite voxy-config.json
 * under the game directory, keeping the file's other keys. isInstalled caches its answer in a
 * static field; the render-distance getters skip that check and fall back to the file or a default
 * instead. Reflection failures are caught, so callers get a default value or no change rather than
 * an exception.
 */
package com.pelviria;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

/**
 * Reflection bridge to the Voxy mod. All access goes through here so PelviRia
 * never links against Voxy's classes directly.
 *
 * Each operation first tries Voxy's live config/instance classes and falls back
 * to reading or writing voxy-config.json.
 */
public final class VoxyCompat {
    /** Square button icon shown in chat. */
    public static final ResourceLocation VOXY_ICON = ResourceLocation.fromNamespaceAndPath("pelviria", "textures/gui/voxy_icon.png");

    /** Render-distance steps in chunks that cycleRenderDistance moves through. */
    private static final int[] DISTANCE_STEPS = { 64, 128, 256, 384, 512, 768, 1024, 1536, 2048 };

    /**
     * Null means not checked yet; isInstalled fills it on its first call and returns the cached
     * value from then on.
     */
    private static Boolean installed;

    private VoxyCompat() {
    }

    /** Whether the Voxy mod is present (VoxyConfig or VoxyCommon can be loaded). */
    public static boolean isInstalled() {
        // Runs only once, so a Voxy class that fails to load on the first call is treated as
        // absent for the rest of the run. Catching Throwable also covers linkage and
        // initialisation errors, not just ClassNotFoundException.
        if (installed == null) {
            try {
                Class.forName("me.cortex.voxy.client.config.VoxyConfig");
                installed = true;
            } catch (Throwable t) {
                // The second class name is tried only when the first cannot be loaded; either one
                // counts as installed.
                try {
                    Class.forName("me.cortex.voxy.commonImpl.VoxyCommon");
                    installed = true;
                } catch (Throwable t2) {
                    installed = false;
                }
            }
        }
        return installed;
    }

    /** Whether Voxy reports itself available; assumed true if the check itself fails. */
    public static boolean isAvailable() {
        if (!isInstalled()) {
            return false;
        }
        try {
            Class<?> commonClass = Class.forName("me.cortex.voxy.commonImpl.VoxyCommon");
            Method m = commonClass.getMethod("isAvailable");
            // A null or non-Boolean result also throws inside the try, so it yields true as well.
            return (Boolean) m.invoke(null);
        } catch (Throwable t) {
            return true;
        }
    }

    /** Current on/off state from Voxy's live config instance. */
    public static boolean isEnabled() {
        if (!isInstalled()) {
            return false;
        }
        // 1) VoxyConfig.CONFIG.enabled
        try {
            Class<?> cfgClass = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            // CONFIG is a static field, read with a null receiver; enabled is an instance field
            // read from that object.
            Object config = cfgClass.getField("CONFIG").get(null);
            if (config != null) {
                Field f = cfgClass.getField("enabled");
                return f.getBoolean(config);
            }
        } catch (Throwable ignored) {
            // fall through
        }
        // 2) check voxy-config.json directly
        Path p = getConfigPath();
        // Reached when a Voxy class or field is missing or CONFIG is null. A missing file, a
        // missing key, or a file that cannot be parsed all give false.
        if (Files.exists(p)) {
            try (FileReader reader = new FileReader(p.toFile())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!json.has("enabled")) {
                    return false;
                }
                return json.get("enabled").getAsBoolean();
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    /** Flips Voxy on/off. */
    public static void toggleEnabled() {
        // Reads the current state in the same live-then-file order, so the toggle flips whatever
        // isEnabled reports, including false when neither source can be read.
        setEnabled(!isEnabled());
    }

    /**
     * Sets the live config flag and saves it, then starts or stops the Voxy instance; the JSON
     * file is written only when no live config object was available.
     */
    public static void setEnabled(boolean enabled) {
        if (!isInstalled()) {
            return;
        }

        // Becomes true only after save returns. A later failure in createInstance or
        // shutdownInstance still counts as changed and skips the file write.
        boolean changed = false;
        
        // 1) Save to the live config and create/destroy the Voxy instance in memory
        try {
            Class<?> cfgClass = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            Object config = cfgClass.getField("CONFIG").get(null);
            if (config != null) {
                Field f = cfgClass.getField("enabled");
                f.setBoolean(config, enabled);
                
                Method save = cfgClass.getMethod("save");
                save.invoke(config);
                changed = true;
            }
                
            // Reached even when CONFIG is null, so the instance is still started or stopped even
            // though only the file records the new state.
            Class<?> commonClass = Class.forName("me.cortex.voxy.commonImpl.VoxyCommon");
            if (enabled) {
                // Start a new Voxy instance
                Method create = commonClass.getMethod("createInstance");
                create.invoke(null);
            } else {
                // Shut down the renderer first if a render system holder exists
                try {
                    // Has its own try so that a missing holder class or method does not prevent
                    // shutdownInstance below.
                    Class<?> holderClass = Class.forName("me.cortex.voxy.client.core.IVoxyRenderSystemHolder");
                    Method getHolder = holderClass.getMethod("getNullableHolder");
                    Object holder = getHolder.invoke(null);
                    if (holder != null) {
                        // The method is looked up on the holder object's runtime class.
                        Method shutdownRenderer = holder.getClass().getMethod("voxy$shutdownRenderer");
                        shutdownRenderer.invoke(holder);
                    }
                } catch (Throwable ignored) {}
                
                // Shut down the Voxy instance
                Method shutdown = commonClass.getMethod("shutdownInstance");
                shutdown.invoke(null);
            }
        } catch (Throwable ignored) {
            // fall through
        }
        
        // 2) fallback JSON file write
        if (!changed) {
            Path p = getConfigPath();
            try {
                // Read-modify-write keeps the file's other settings. A parse error or a root that
                // is not an object skips the write entirely. FileWriter truncates the file, and
                // Gson writes the object back as compact JSON.
                JsonObject json = Files.exists(p) ? JsonParser.parseString(Files.readString(p)).getAsJsonObject() : new JsonObject();
                json.addProperty("enabled", enabled);
                try (FileWriter writer = new FileWriter(p.toFile())) {
                    new Gson().toJson(json, writer);
                }
            } catch (Throwable t) {
                // Nothing more we can do
            }
        }
    }

    /** Human-readable Voxy render distance, e.g. "256 чанков". */
    public static String getRenderDistanceText() {
        return getRenderDistanceChunks() + " чанков";
    }

    /** Voxy render distance in chunks, at least 32. */
    public static int getRenderDistanceChunks() {
        // Default used when neither source supplies a value: 16 sections gives 512 chunks.
        float sectionDistance = 16.0f;
        try {
            Class<?> cfgClass = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            // A null live config throws here, so the file below is read instead.
            Object config = Objects.requireNonNull(cfgClass.getField("CONFIG").get(null));
            Field f = cfgClass.getField("sectionRenderDistance");
            sectionDistance = f.getFloat(config);
        } catch (Throwable ignored) {
            Path p = getConfigPath();
            // A missing file, a missing key or a read error leaves the default in place.
            if (Files.exists(p)) {
                try (FileReader reader = new FileReader(p.toFile())) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("section_render_distance")) {
                        sectionDistance = json.get("section_render_distance").getAsFloat();
                    }
                } catch (Throwable t) {
                }
            }
        }
        // 1 Voxy render section = 32 chunks
        int chunks = Math.round(sectionDistance * 32.0f);
        // Example: 8.0 sections gives 256 chunks; 0.5 gives 16, which is raised to 32.
        return Math.max(32, chunks);
    }

    /** Steps the render distance one notch in the given direction (+1 / -1), wrapping around. */
    public static void cycleRenderDistance(int dir) {
        if (!isInstalled()) {
            return;
        }
        // Read back through getRenderDistanceChunks, so its floor of 32 and its default of 512
        // apply here too.
        int currentChunks = getRenderDistanceChunks();
        
        // Find closest index to the steps array
        int closestIdx = 0;
        int minDiff = Integer.MAX_VALUE;
        for (int i = 0; i < DISTANCE_STEPS.length; i++) {
            int diff = Math.abs(DISTANCE_STEPS[i] - currentChunks);
            // The strict comparison sends ties to the lower step. For example, 320 is 64 away from
            // both 256 and 384, so it snaps to 256.
            if (diff < minDiff) {
                minDiff = diff;
                closestIdx = i;
            }
        }
        
        // Determine next/previous index
        int nextIdx = closestIdx + dir;
        // Wraps around in both directions: 64 with dir -1 becomes 2048, and 2048 with dir +1
        // becomes 64. Only one wrap is applied, so a dir past either end lands on the last or
        // first step.
        if (nextIdx < 0) {
            nextIdx = DISTANCE_STEPS.length - 1;
        } else if (nextIdx >= DISTANCE_STEPS.length) {
            nextIdx = 0;
        }
        
        int targetChunks = DISTANCE_STEPS[nextIdx];
        // Every step is a multiple of 32, so the section count is exact, e.g. 384 gives 12.0.
        float targetSection = targetChunks / 32.0f;
        boolean saved = false;
        
        // 1) Update the live CONFIG directly
        try {
            Class<?> cfgClass = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            Object config = cfgClass.getField("CONFIG").get(null);
            if (config != null) {
                Field f = cfgClass.getField("sectionRenderDistance");
                f.setFloat(config, targetSection);
                
                Method save = cfgClass.getMethod("save");
                save.invoke(config);
                // Set before the renderer update, so a failure there does not also trigger the
                // file write.
                saved = true;
                
                try {
                    Class<?> holderClass = Class.forName("me.cortex.voxy.client.core.IVoxyRenderSystemHolder");
                    // Pushes the new distance to the running render system. When this returns
                    // null, only the saved config changes.
                    Method getNullable = holderClass.getMethod("getNullable");
                    Object renderSystem = getNullable.invoke(null);
                    if (renderSystem != null) {
                        Method setRd = renderSystem.getClass().getMethod("setRenderDistance", float.class);
                        setRd.invoke(renderSystem, targetSection);
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        
        // 2) Fallback direct JSON update
        if (!saved) {
            Path p = getConfigPath();
            try {
                // Same read-modify-write as in setEnabled, here for section_render_distance.
                JsonObject json = Files.exists(p) ? JsonParser.parseString(Files.readString(p)).getAsJsonObject() : new JsonObject();
                json.addProperty("section_render_distance", targetSection);
                try (FileWriter writer = new FileWriter(p.toFile())) {
                    new Gson().toJson(json, writer);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /** Opens Voxy's own settings screen from the menu button. */
    public static void openSettings(Screen parent) {
        if (!isInstalled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        
        // Find Voxy's mod options registered in Sodium's config manager
        try {
            // Lookup chain: Sodium's config manager, its mod options list, the entry whose
            // configId is voxy, that entry's first page, and finally Sodium's video settings
            // screen opened on that page. Any exception along the chain drops through to the
            // fallback below.
            Class<?> configManagerClass = Class.forName("net.caffeinemc.mods.sodium.client.config.ConfigManager");
            Field configField = configManagerClass.getField("CONFIG");
            Object config = configField.get(null);
            if (config != null) {
                Method getModOptions = config.getClass().getMethod("getModOptions");
                List<?> modOptionsList = (List<?>) getModOptions.invoke(config);
                if (modOptionsList != null) {
                    for (Object modOptions : modOptionsList) {
                        Method configIdMethod = modOptions.getClass().getMethod("configId");
                        String id = (String) configIdMethod.invoke(modOptions);
                        // Matched case-insensitively; other mods' entries are skipped.
                        if ("voxy".equalsIgnoreCase(id)) {
                            Method pagesMethod = modOptions.getClass().getMethod("pages");
                            List<?> pages = (List<?>) pagesMethod.invoke(modOptions);
                            if (pages != null && !pages.isEmpty()) {
                                Object page = pages.get(0); // Grab Voxy's first settings page!
                                
                                // Open Sodium's VideoSettingsScreen.createScreen(parent, page)
                                Class<?> videoSettingsScreenClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen");
                                // The method is matched by name and parameter count rather than
                                // exact types. A null screen keeps the search going, and if no
                                // overload produces a screen, control ends up at the fallback.
                                for (Method m : videoSettingsScreenClass.getMethods()) {
                                    if (m.getName().equals("createScreen") && m.getParameterCount() == 2) {
                                        Screen screen = (Screen) m.invoke(null, parent, page);
                                        if (screen != null) {
                                            mc.setScreen(screen);
                                            return; // Success!
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Fallback to the default Sodium settings screen if the page lookup fails
        try {
            // The one-argument overload opens Sodium's settings without selecting Voxy's page. If
            // this also fails, the current screen stays as it is.
            Class<?> videoSettingsScreenClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.VideoSettingsScreen");
            Method createScreen = videoSettingsScreenClass.getMethod("createScreen", Screen.class);
            Screen screen = (Screen) createScreen.invoke(null, parent);
            if (screen != null) {
                mc.setScreen(screen);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    private static Path getConfigPath() {
        // Resolves to <game directory>/config/voxy-config.json.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("voxy-config.json");
    }
}
